/*
 * Shows a list of strings as buttons and returns the tapped string to the caller of the hosting
 * activity. getView reuses recycled rows through a ViewHolder tag and rebinds the button's text
 * and click handler for each position; a click puts the string in the "wynik" extra, sets the
 * result and finishes the activity.
 */
package app.anons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.pl.ajoinfinity.gejanonsepolska.R;

import java.util.ArrayList;

public class ResultListAdapter extends ArrayAdapter {
    private Context context;
    private int layoutResourceId;
    private ArrayList items = new ArrayList<>();


    public ResultListAdapter(Context context, int resource, ArrayList items) {
        super(context, resource, items);
        this.layoutResourceId = resource;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        final String item = (String) items.get(position);
        ViewHolder viewHolder = null;

        if (row == null) {
            // The context is cast to Activity here and in the click handler, so the adapter must
            // be built with an activity context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.button = (Button) row.findViewById(R.id.btn_result);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        // listener ustawiony na button
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prepare data intent
                Intent data = new Intent();
                data.putExtra("wynik", item);
                // Return the data to the calling activity
                ((Activity) context).setResult(Activity.RESULT_CANCELED, data);
                ((Activity) context).finish();
            }
        };

        viewHolder.button.setOnClickListener(listener);
        viewHolder.button.setText(item);
        return row;
    }

    static class ViewHolder {
        Button button;
    }
}
