/*
 * Declares callbacks for adding a guide image and for starting a view.
 */
package com.teldania.golf.group.listener;

import android.view.View;

public interface TeamGroupListener {
    public void addGuideImage(int flag, int drawable);

    public void startView(View view);


}
