/*
 * Callback pair keyed by list position; toTee also receives a TextView.
 */
package com.teldania.golf.ui.score.listener;

import android.widget.TextView;

public interface AddScoreListener {
    void toTee(int position, TextView view);

    void toDelete(int position);
}
