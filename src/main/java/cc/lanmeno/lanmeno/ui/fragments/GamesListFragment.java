/*
 * Fills a list with the game infos from GameRegistry. Tapping a row opens the game activity with
 * that game's name as the first game. listView must be assigned before setupList is called.
 */
package cc.lanmeno.lanmeno.ui.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.lanmeno.lanmeno.R;
import cc.lanmeno.lanmeno.games.GameInfo;
import cc.lanmeno.lanmeno.games.GameRegistry;
import cc.lanmeno.lanmeno.ui.activities.GameActivity;
import cc.lanmeno.lanmeno.ui.activities.GameActivity_;
import cc.lanmeno.lanmeno.ui.adapters.GameListAdapter;

public class GamesListFragment extends Fragment {

    ListView listView;
    private GameListAdapter adapter;

    public void setupList(){

        // The adapter is kept in a field so the click handler can turn a row position back into
        // its GameInfo.
        adapter = new GameListAdapter(getContext(), R.layout.games_list_item, GameRegistry.getGameInfos());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This list has no header, so the click position indexes the adapter directly.
                GameInfo gameInfo = adapter.getItemAt(position);
                Intent intent = new Intent(getContext(), GameActivity_.class);
                intent.putExtra(GameActivity.FIRST_GAME_NAME, gameInfo.name);
                startActivity(intent);
            }
        });
    }
}
