/*
 * Flattens sections into one list, where each section takes one header row followed by its items.
 * Every position-based BaseAdapter method goes through locate, which walks the sections to turn a
 * list position into a section and an in-section index, with -1 marking a header. Subclasses
 * supply only section-based data and views.
 */
package com.EvlaRex.common.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组的Adapter：每组先是一行组头，再是组内各行。
 * 子类按(组, 组内位置)给出数据和View。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADER = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			// The +1 counts the header row, so sections of 2 and 3 items give 3 + 4 = 7 rows, and
			// an empty section still gives one row.
			count += getCountForSection(section) + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? null : getItem(at[0], at[1]);
	}

	@Override
	public long getItemId(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? 0 : getItemId(at[0], at[1]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		if (at[1] < 0) {
			return getSectionHeaderView(at[0], convertView, parent);
		}
		return getItemView(at[0], at[1], convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep ListView from handing a recycled header view to getItemView, or an
		// item view to getSectionHeaderView.
		return 2;
	}

	/** 列表位置换成{组, 组内位置}，组头的组内位置为-1 */
	private int[] locate(int position) {
		for (int section = 0; section < getSectionCount(); section++) {
			int size = getCountForSection(section) + 1;
			// For sections of 2 and 3 items, position 4 passes section 0 (size 3, leaving 1) and
			// maps to {1, 0}; position 3 maps to {1, -1}, the second header.
			if (position < size) {
				return new int[] { section, position - 1 };
			}
			position -= size;
		}
		// A position past the last row gets {-1, -1}, which the callers above take as a header.
		return new int[] { -1, -1 };
	}
}
