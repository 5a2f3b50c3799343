/*
 * Feeds a list of MyFile rows to a list view, inflating item_file for each row and filling in its
 * thumbnail, name, size and time. The list is kept by reference, so changes to it show once the
 * view refreshes.
 */
package com.zhgyi.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnofen.dreamcinema.R;
import com.zhgyi.model.MyFile;

import java.util.List;

public class MyAdapter extends BaseAdapter {

	private final Context context;
	private final List<MyFile> data;

	public MyAdapter(Context context, List<MyFile> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the database id, the same key that MyFileDBTool.deleteOne uses.
		return data.get(position).get_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list offers one and inflates a new row only when none is
		// given.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_file, parent, false);
		}
		MyFile file = data.get(position);
		byte[] image = file.getFileImage();
		((ImageView) convertView.findViewById(R.id.iv_fileImage))
				.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
		((TextView) convertView.findViewById(R.id.tv_fileName)).setText(file.getFileName());
		((TextView) convertView.findViewById(R.id.tv_fileSize)).setText(file.getFileSize());
		((TextView) convertView.findViewById(R.id.tv_fileTime)).setText(file.getFileTime());
		return convertView;
	}
}
