/*
 * Renders mode entries from ModeInfo items as radio-style rows. Each row gets a name, an optional
 * description, a divider that is hidden on the last row, and a checked or unchecked radio image.
 * The three built-in mode names map to localized strings; any other name is shown as stored, with
 * no description. A row counts as selected when its own checked flag is 1 or when its id equals
 * the selectedMode given to the constructor, so more than one row can show as selected.
 */
package battery.doctor.fastcharge.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.util.ModeInfo;

import java.util.ArrayList;

public class ModeAdapter extends ArrayAdapter {

    private Context context;
    private int itemLayout;
    private ArrayList items;
    private Typeface typeface;

    /**
     * There is no setter, so a different selection appears only through a new adapter or through
     * the items' own checked flags.
     */
    private int selectedMode;

    public ModeAdapter(Context context, int itemLayout, ArrayList items, int selectedMode) {
        super(context, itemLayout, items);
        this.context = context;
        this.itemLayout = itemLayout;
        this.items = items;
        this.selectedMode = selectedMode;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
    }

    public View getView(int pos, View view, ViewGroup parent) {
        View convertView = view;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(this.itemLayout, null);
        }
        ModeInfo modeInfo = (ModeInfo) this.items.get(pos);
        // This holder is not stored as the view's tag, and the check image is looked up directly
        // further down rather than through the holder.
        ModeViewHolder viewHolder = new ModeViewHolder(this, convertView);
        viewHolder.modeName.setTypeface(typeface);
        viewHolder.modeContent.setTypeface(typeface);
        // Only the last row hides its divider; visibility is set in both branches because rows are
        // recycled.
        if (pos == items.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        }
        else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        // Matches the stored English names exactly, so any other spelling, including a change of
        // case, falls through to the last branch and shows no description.
        if (modeInfo.getName().equals("Normal Mode")) {
            viewHolder.modeName.setText(R.string.mode_normal);
            viewHolder.modeContent.setText(R.string.content_mode_normal);
            viewHolder.modeContent.setVisibility(View.VISIBLE);
        }
        else if (modeInfo.getName().equals("Sleep Mode")) {
            viewHolder.modeName.setText(R.string.mode_sleep);
            viewHolder.modeContent.setText(R.string.content_mode_sleep);
            viewHolder.modeContent.setVisibility(View.VISIBLE);
        }
        else if (modeInfo.getName().equals("Extra Mode")) {
            viewHolder.modeName.setText(R.string.mode_extra);
            viewHolder.modeContent.setText(R.string.content_mode_extra);
            viewHolder.modeContent.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.modeName.setText(modeInfo.getName());
            viewHolder.modeContent.setVisibility(View.GONE);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.icon_image_check);
        if (modeInfo.getChecked() == 1 || this.selectedMode == modeInfo.getId()) {
            // The radio drawables are found by name at run time through getIdentifier, and a new
            // bitmap is decoded on each call.
            imageView.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(),
                    this.context.getResources().getIdentifier("radio_button_checked", "drawable",
                            this.context.getPackageName())));
            // The selected tint comes from the static ActivityQC.themeColor3, so it follows
            // whatever value that field holds when the row is drawn.
            imageView.setColorFilter(ActivityQC.themeColor3);
        }
        else {
            imageView.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(),
                    this.context.getResources().getIdentifier("radio_button_uncheck", "drawable",
                            this.context.getPackageName())));
            imageView.setColorFilter(this.context.getResources().getColor(R.color.color_text_gray));
        }
        return convertView;
    }
}
