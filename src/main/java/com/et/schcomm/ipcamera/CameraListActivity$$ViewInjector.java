/*
 * Butter Knife binding for CameraListActivity: inject looks up the two required views by id and
 * casts them into the activity's fields, and reset sets both back to null.
 */
package com.et.schcomm.ipcamera;

import android.view.View;

import butterknife.ButterKnife;

import com.et.schcomm.R;

// Generated code from Butter Knife. Do not modify!
public class CameraListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ipcamera.CameraListActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is not found in the inflated layout.
    view = finder.findRequiredView(source, R.id.sv_no_content, "field 'layout'");
    target.layout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.add_camera2_listview, "field 'listView'");
    target.listView = (android.widget.ListView) view;
  }

  public static void reset(com.et.schcomm.ipcamera.CameraListActivity target) {
    target.layout = null;
    target.listView = null;
  }
}
