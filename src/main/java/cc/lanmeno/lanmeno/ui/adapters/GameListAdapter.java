/*
 * Binds a list of GameInfo items to list rows, showing each game's icon, name and description next
 * to a left pane tinted with a gradient. The adapter keeps a reference to the list it was given,
 * the same one passed to ArrayAdapter, so items and the superclass share one backing list. Rows
 * are recycled through a view holder stored in the row's tag, and each bind overwrites every field
 * from the current item.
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
import cc.lanmeno.lanmeno.games.GameInfo;

import java.util.List;

public class GameListAdapter extends ArrayAdapter {
    private final LayoutInflater inflater;
    private final int layoutResId;
    List<GameInfo> items;

    /**
     * Overrides the raw ArrayAdapter accessor so it reads from items instead.
     */
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public GameInfo getItemAt(int position) {
        return items.get(position);
    }

    /**
     * The raw List is kept as items and read as GameInfo, so the list must contain only GameInfo
     * objects or the reads in getView fail with a cast error.
     */
    public GameListAdapter(Context context, int layoutResourceId, List objects) {
        super(context, layoutResourceId, objects);
        layoutResId = layoutResourceId;
        inflater = LayoutInflater.from(getContext());
        items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GameViewHolder viewHolder;

        // A fresh row is inflated and its child views are looked up once. A recycled row reuses
        // the holder cached in its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GameViewHolder) convertView.getTag();
        }

        GameInfo gameInfo = items.get(position);

        // If the item is null, the recycled row keeps whatever content it showed before.
        if (gameInfo != null) {
            applyGradient(viewHolder.leftPane, gameInfo.colorResIds);
            viewHolder.icon.setImageResource(gameInfo.iconResId);
            viewHolder.title.setText(gameInfo.nameResId);
            viewHolder.description.setText(gameInfo.descriptionResId);
        }

        return convertView;
    }

    private GameViewHolder createViewHolder(View convertView) {
        GameViewHolder viewHolder = new GameViewHolder();
        viewHolder.leftPane = (ViewGroup) convertView.findViewById(R.id.left_pane);
        viewHolder.icon = (ImageView) convertView.findViewById(R.id.games_icon);
        viewHolder.title = (TextView) convertView.findViewById(R.id.game_title);
        viewHolder.description = (TextView) convertView.findViewById(R.id.game_description);
        return viewHolder;
    }

    /**
     * When only one color id is given, both gradient stops use it, which gives a solid fill. The
     * view's background must be a LayerDrawable that holds a GradientDrawable under R.id.shape, or
     * the casts throw. mutate stops the color change from reaching other views that share the same
     * background resource.
     */
    private void applyGradient(View v, int[] colorIds) {
        int c1 = getContext().getResources().getColor(colorIds[0]);
        int c2 = colorIds.length > 1 ? getContext().getResources().getColor(colorIds[1]) : c1;
        LayerDrawable layerDrawable = (LayerDrawable) v.getBackground();
        layerDrawable.mutate();
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape);
        gradientDrawable.setColors(new int[]{c1, c2});
    }

    class GameViewHolder {
        ViewGroup leftPane;
        ImageView icon;
        TextView title;
        TextView description;
    }
}
