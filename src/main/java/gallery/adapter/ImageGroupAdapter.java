/*
 * Shows images in sections, each a header with a check box followed by that group's images, with
 * selection kept in a shared SelectionManager. Headers and items read their checked state from the
 * manager when bound. A bind that carries a payload refreshes only that state and keeps the
 * thumbnail. Tapping an item's select area toggles that image and refreshes its section header.
 * Tapping a header's box sets every image in the section and refreshes all rows. Tapping elsewhere
 * opens a preview over the flattened image list. setGroups replaces the data and clears
 * SectionAdapter's cache.
 */
package gallery.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SelectionListener;

import app.common.DurationFormatter;
import app.common.MediaTypeUtils;
import app.gallery.album.GalleryAlbums;
import app.gallery.album.SelectionManager;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public class ImageGroupAdapter extends SectionAdapter<ViewHolder> implements SelectionListener {
	private final BaseGalleryActivity activity;
	private final RecyclerView recyclerView;
	private final SelectionManager selectionManager;
	/**
	 * Starts as an empty list rather than null, so the section count is zero before setGroups.
	 */
	private List<ImageGroupEntity> groups = new ArrayList<>();

	public ImageGroupAdapter(BaseGalleryActivity activity, RecyclerView recyclerView, SelectionManager selectionManager) {
		this.activity = activity;
		this.selectionManager = selectionManager;
		this.recyclerView = recyclerView;
	}
	@Override
	public String getSectionName(int secetion) {
		// Takes the first entry of getSectionPosition as a group index and returns that group's
		// title when it lies within groups; otherwise it returns an empty string.
		return getSectionPosition(secetion).length > 0 && getSectionPosition(secetion)[0] < groups.size() ? groups.get(getSectionPosition(secetion)[0]).getTitle() : "";
	}

	@Override
	public int getSectionItemCount(int section) {
		// Sections map one-to-one to groups, so a section's item count is the size of that group's
		// image list.
		return groups.get(section).getImages().size();
	}

	@Override
	public int getSectionCount() {
		return groups.size();
	}

	@Override
	public void onBindItem(ViewHolder holder, int section, int relativePosition, List<Object> payloads) {
		ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
		// With a payload such as "check" only the selection box updates, so the thumbnail is not
		// reloaded.
		if (payloads == null || payloads.isEmpty()) {
			imageViewHolder.bind(groups.get(section).getImages().get(relativePosition), relativePosition);
		} else {
			imageViewHolder.updateSelection();
		}
	}

	@Override
	public void onBindHeader(ViewHolder holder, int sectionIndex, List<Object> payloads) {
		GroupHeaderViewHolder headerHolder = (GroupHeaderViewHolder) holder;
		if (payloads == null || payloads.isEmpty()) {
			ImageGroupEntity group = groups.get(sectionIndex);
			headerHolder.bind(group, sectionIndex);
		} else {
			headerHolder.updateChecked();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int itemType) {
		return new ImageViewHolder(activity.getLayoutInflater().inflate(R.layout.item_image, parent, false));
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent, int type) {
		return new GroupHeaderViewHolder(activity.getLayoutInflater().inflate(R.layout.item_image_header, parent, false));
	}

	private class GroupHeaderViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
		TextView title;
		ColorImageView checkBox;
		ImageGroupEntity group;

		GroupHeaderViewHolder(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.item_header_title);
			checkBox = itemView.findViewById(R.id.item_header_checked);
			checkBox.setBackgroundView(itemView.findViewById(R.id.item_header_checked_bg));
			// Headers always show their check box, unlike the hidden box in album rows.
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setOnClickListener(this);
		}

		void bind(ImageGroupEntity group, final int groupIndex) {
			this.group = group;
			title.setText(group.getTitle());
			updateChecked();
		}

		void updateChecked() {
			// The header is checked only when the manager reports every image of the section
			// selected.
			checkBox.setSelected(selectionManager.isAllSelected(group.getImages()));

		}

		@Override
		public void onClick(View v) {
		    // Only the header check box has this listener, so v is that box and its current state
		    // decides the new one.
		    boolean target=!v.isSelected();
			selectionManager.setItemsSelected(group.getImages(), target);
			v.setSelected(target);
			// Every row is refreshed so each item box in the section matches the header's new
			// state.
			refreshChecks();
		}
	}


	private class ImageViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
		ClickAnimImageView imageView;
		ColorImageView selectBox;
		ImageEntity image;
		TextView markTime;
		LinearLayout gifLayout;
		/**
		 * Position of the image within its section, set on bind and used to find the section
		 * header.
		 */
		private int pos;

		ImageViewHolder(View itemView) {
			super(itemView);
			imageView = itemView.findViewById(R.id.item_image_view);
			selectBox = itemView.findViewById(R.id.item_image_select);
			selectBox.setBackgroundView(itemView.findViewById(R.id.item_image_select_bg));
			markTime = itemView.findViewById(R.id.item_image_mark_time);
			gifLayout = itemView.findViewById(R.id.item_image_gif_view);
			selectBox.setVisibility(View.VISIBLE);
			itemView.findViewById(R.id.item_select_layout).setOnClickListener(this);
			itemView.setOnClickListener(this);
		}

		void bind(ImageEntity entity, int position) {
			this.image = entity;
			this.pos = position;
			GalleryImageLoader.loadThumbnail(activity, image, imageView);
			if (!entity.isImage()) {
				markTime.setText(DurationFormatter.format(entity.getDuration()));
				markTime.setVisibility(View.VISIBLE);
			} else {
				markTime.setVisibility(View.GONE);
			}
			// The GIF badge depends on the media type alone, whatever the image or video branch
			// above chose.
			gifLayout.setVisibility(MediaTypeUtils.isGif(entity) ? View.VISIBLE : View.GONE);
			updateSelection();
		}

		void updateSelection() {
			boolean isSelect = selectionManager.isSelected(image);
			selectBox.setSelected(isSelect);
		}

		@Override
		public void onClick(View v) {
			imageView.startClickAnim();
			// The select layout and the whole item share this listener; the view id tells a
			// selection tap from a preview tap.
			if (v.getId() == R.id.item_select_layout) {
				int position = getAdapterPosition();
				if (recyclerView != null && position >= 0) {
					recyclerView.smoothScrollToPosition(position);
				}
				// The new state is the opposite of what the box shows now, and it is written to
				// the manager before the box.
				boolean target = !selectBox.isSelected();
				selectionManager.setItemSelected(image, target);
				// The section header lies pos + 1 rows above the item, so an item at adapter
				// position 7 with pos 2 refreshes the header at position 4.
				selectBox.setSelected(target);
				// refresh the check state of this section's header
				notifyItemChanged(getAdapterPosition() - pos - 1, "check");
			} else {
				// The preview starts at this image's index in the flattened list of all sections,
				// and the host activity is cast to BasePreviewActivity.
				List<ImageEntity> allImages = getImages();
				((BasePreviewActivity)activity).showPreviewFromFolder(allImages, allImages.indexOf(image), selectionManager);
			}
		}

	}

	public List<ImageEntity> getImages(){
		// The flattened list is rebuilt from groups on every call.
		return GalleryAlbums.flattenImages(groups);
	}
	public void refreshChecks() {
		// The "check" payload sends every row through the partial bind path, which refreshes
		// selection only.
		notifyItemRangeChanged(0, getItemCount(), "check");
	}
	public void setGroups(List<ImageGroupEntity> groups) {
		this.groups = groups;
		// The cache is cleared so that section positions are worked out again from the new groups.
		clearCache();
	}
}
