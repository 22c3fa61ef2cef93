/*
 * Caches a row's nickname TextView for TrumpetAdapter, so recycled rows skip the view lookup.
 */
package com.melsara.sdk.ui;

import android.widget.TextView;

class ViewHolder {
    final TrumpetAdapter adapter;
    TextView nicknameView;

    ViewHolder(TrumpetAdapter adapter) {
        this.adapter = adapter;
    }
}
