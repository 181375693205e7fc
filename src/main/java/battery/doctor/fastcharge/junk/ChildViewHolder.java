/*
 * Groups the text, image and frame views of one child row of the junk result list.
 */
package battery.doctor.fastcharge.junk;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ChildViewHolder
{
    TextView name, size;
    ImageView icon, check, actionIcon;
    FrameLayout container;
    FrameLayout actionContainer;

}
