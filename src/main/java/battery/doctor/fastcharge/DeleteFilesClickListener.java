/*
 * On tap, deletes every path in JunkResultFragment.selectedFiles, removes the dialog's junk item
 * from the CleanJunkActivity model, then closes the dialog.
 */
package battery.doctor.fastcharge;

import android.view.View;

import java.io.File;

import battery.doctor.fastcharge.junk.JunkResultFragment;

class DeleteFilesClickListener implements View.OnClickListener {

  final ChargingTipsDialog host;

  DeleteFilesClickListener(ChargingTipsDialog fromDialog) {
    this.host = fromDialog;
  }

  @Override
  public void onClick(View v) {
    for (String s : JunkResultFragment.selectedFiles) {
      File f = new File(s);
      if (f != null) {
        // The delete result is not checked, so the item is removed from the model even when a file
        // stays on disk.
        f.delete();
      }
    }
    ((battery.doctor.fastcharge.activity.CleanJunkActivity) host.activity).junkModel.removeItem(host.junkItem);
    host.dialog.dismiss();
  }
}
