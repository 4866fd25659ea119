/*
 * Builds a four-column GridView over a fixed list of sixteen ARGB colours. The adapter paints each
 * cell with its own item, so the Integer at a cell's position is exactly the colour shown there.
 */
package com.renrilin.jarvisrphotoeditor;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/**
 * The sticker colour picker: a grid whose items are Integer colours, each cell shown in its
 * colour.
 */
public class Air_ColorPicker {

	private static final Integer[] COLORS = { Color.WHITE, Color.LTGRAY, Color.GRAY,
			Color.BLACK, Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, 0xFF009688,
			Color.CYAN, Color.BLUE, 0xFF3F51B5, 0xFF9C27B0, Color.MAGENTA, 0xFFE91E63,
			0xFF795548 };

	public static GridView getColorPicker(final Context context) {
		// 64 dp turned into pixels by the screen density, e.g. 128 pixels at density 2; every cell
		// is this high and as wide as its column.
		final int cellHeight = (int) (64 * context.getResources().getDisplayMetrics().density);
		GridView grid = new GridView(context);
		grid.setNumColumns(4);
		// Resource id 0 is enough because getView below builds every cell itself and never
		// inflates a layout.
		grid.setAdapter(new ArrayAdapter<Integer>(context, 0, COLORS) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused and only recoloured, so scrolling makes no new views.
				View cell = convertView != null ? convertView : new View(context);
				cell.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, cellHeight));
				cell.setBackgroundColor(getItem(position));
				return cell;
			}
		});
		return grid;
	}
}
