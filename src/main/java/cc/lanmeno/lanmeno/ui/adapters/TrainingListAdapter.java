/*
 * Binds a list of Performance items to list rows with an icon, a name, a description, a left pane
 * in a single color, and margins that depend on the row's position. Rows are recycled through a
 * holder kept in each row's tag. Because of that, every bind resets the colors, margins and texts
 * so that a reused row shows nothing from its earlier position. The item list is the same
 * reference handed to ArrayAdapter.
 */
package cc.lanmeno.lanmeno.ui.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.lanmeno.lanmeno.R;
import cc.lanmeno.lanmeno.games.Performance;
import cc.lanmeno.lanmeno.util.DensityUtils;

import java.util.List;

public class TrainingListAdapter extends ArrayAdapter {
    private final LayoutInflater inflater;
    private final int layoutResId;
    List<Performance> items;

    public TrainingListAdapter(Context context, int layoutResourceId, List<Performance> objects) {
        super(context, layoutResourceId, objects);
        layoutResId = layoutResourceId;
        inflater = LayoutInflater.from(getContext());
        items = objects;
    }

    @Override
    public Object getItem(int position) {
        // Reads from items, the same list held by the superclass.
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TrainingViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TrainingViewHolder) convertView.getTag();
        }

        Performance performance = items.get(position);

        if (performance != null) {
            // A single color id makes applyGradient use it for both stops, which gives a solid
            // pane.
            applyGradient(viewHolder.leftPane, new int[]{performance.getColorResId()});
            applyMargins(position, viewHolder);
            viewHolder.icon.setImageResource(performance.getIconResId());
            viewHolder.title.setText(performance.getNameResId());
            viewHolder.description.setText(performance.getDescriptionResId());
        }

        return convertView;
    }

    /**
     * Every row gets 10dp on the left and right and 5dp on top. Only the last row also gets 5dp at
     * the bottom, so the list ends with the same gap it starts with. The bottom margin is set to 0
     * on every other row because a recycled former last row would otherwise keep its 5dp. At 320
     * dpi the density factor is 2, so 10dp becomes 20px and 5dp becomes 10px, with the int cast
     * truncating any fraction.
     */
    private void applyMargins(int position, TrainingViewHolder viewHolder) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.marginLayout.getLayoutParams();
        int leftMargin = (int) DensityUtils.dpToPx(10.0f, getContext());
        int rightMargin = leftMargin;
        int topMargin = (int) DensityUtils.dpToPx(5.0f, getContext());
        int bottomMargin;
        if (position == items.size() - 1) {
            bottomMargin = topMargin;
            layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        } else {
            bottomMargin = 0;
            layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        }
        viewHolder.marginLayout.setLayoutParams(layoutParams);
    }

    private TrainingViewHolder createViewHolder(View convertView) {
        TrainingViewHolder viewHolder = new TrainingViewHolder();
        viewHolder.marginLayout = (ViewGroup) convertView.findViewById(R.id.margin_layout);
        viewHolder.leftPane = (ViewGroup) convertView.findViewById(R.id.left_pane);
        viewHolder.icon = (ImageView) convertView.findViewById(R.id.training_icon);
        viewHolder.title = (TextView) convertView.findViewById(R.id.training_title);
        viewHolder.description = (TextView) convertView.findViewById(R.id.training_description);
        return viewHolder;
    }

    /**
     * The background must be a LayerDrawable containing a GradientDrawable under R.id.shape.
     * mutate keeps the color change local to this row.
     */
    private void applyGradient(View v, int[] colorIds) {
        int c1 = getContext().getResources().getColor(colorIds[0]);
        int c2 = colorIds.length > 1 ? getContext().getResources().getColor(colorIds[1]) : c1;
        LayerDrawable layerDrawable = (LayerDrawable) v.getBackground();
        layerDrawable.mutate();
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape);
        gradientDrawable.setColors(new int[]{c1, c2});
    }

    class TrainingViewHolder {
        ViewGroup marginLayout;
        ViewGroup leftPane;
        ImageView icon;
        TextView title;
        TextView description;
    }
}
