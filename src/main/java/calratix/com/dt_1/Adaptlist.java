/*
 * Feeds a list view from two parallel arrays. getView inflates list_row only when no view is
 * passed in to reuse. It then fills that row's text and icon from the same index.
 */
package calratix.com.dt_1;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * List adapter for the weather rows. Row i shows the image imageId[i] beside the text name[i].
 */
public class Adaptlist extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] name;
    private final Integer[] imageId;

    public Adaptlist(Activity context, String[] name, Integer[] imageId) {
        // The adapter's item count comes from name. So imageId needs at least as many entries, or
        // getView throws at the extra positions.
        super(context, R.layout.list_row, name);
        this.context = context;
        this.name = name;
        this.imageId = imageId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A reused row is kept as it is. Both of its fields are overwritten below, so nothing from
        // its earlier position stays.
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.list_row, parent, false);
        }
        TextView text = (TextView) view.findViewById(R.id.row_text);
        ImageView image = (ImageView) view.findViewById(R.id.row_icon);
        text.setText(name[position]);
        image.setImageResource(imageId[position]);
        return view;
    }
}
