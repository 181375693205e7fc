/*
 * Groups the title, size, arrow, icon and frame views of one group row.
 */
package battery.doctor.fastcharge.junk;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder
{
    TextView title, size;
    ImageView arrow, icon;
    FrameLayout container;
}
