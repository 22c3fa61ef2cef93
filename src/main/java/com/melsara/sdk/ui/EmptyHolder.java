package com.melsara.sdk.ui;

/**
 * Holds no state.
 */
class EmptyHolder
{
}
