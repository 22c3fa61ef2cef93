/*
 * A class with no fields or methods.
 */
package com.melsara.sdk.ui;

class EmptyHolder
{
}
