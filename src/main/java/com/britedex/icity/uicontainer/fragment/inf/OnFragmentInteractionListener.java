/*
 * Callback through which fragments pass a view and an object to their host activity.
 */
package com.britedex.icity.uicontainer.fragment.inf;

import android.view.View;

public interface OnFragmentInteractionListener {
    public void onFragmentInteraction (View v, Object obj);

}
