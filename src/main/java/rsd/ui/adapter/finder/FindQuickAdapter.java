/*
 * Renders the find-page list built by FindEntityBuilder: a banner strip, group headers with a
 * description line, and rows of up to three tappable entries. convert dispatches by view type to
 * bindImages, to bindFineItems or to an inline header bind, and ignores items whose class does not
 * match. All pictures go through loadImage, and subclasses handle taps through onFineItemClick.
 */
package rsd.ui.adapter.finder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import rsd.ui.R;
import rsd.ui.item.MultiItem;

public abstract class FindQuickAdapter extends BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder> {

    public FindQuickAdapter(List<MultiItem> data) {
        super(data);
        addItemType(18121301, R.layout.item_find_group );
        addItemType(18121302, R.layout.item_find_row );
        addItemType(18121303, R.layout.item_find_images );
    }

    @Override
    protected void convert( BaseViewHolder helper, MultiItem item ) {
        switch( helper.getItemViewType() ) {
            case 18121303:
                if( item instanceof ImagesItem ) {
                    ImagesItem entity = (ImagesItem) item;
                    bindImages(helper, entity);
                }
                break;
            case 18121302:
                if( item instanceof FineItemRow ) {
                    FineItemRow entity = (FineItemRow) item;
                    bindFineItems( helper, entity );
                }
                break;
            case 18121301:
                if( item instanceof GroupItem ) {
                    GroupItem entity = (GroupItem) item;
                    helper.setText(R.id.item_name, entity.name );
                    // A null or empty description list sets the text to null, which clears any
                    // text left over from a recycled view.
                    if( entity.descriptions !=null && !entity.descriptions.isEmpty() )
                        helper.setText(R.id.find_group_desc, entity.descriptions.get(0) );
                    else
                        helper.setText(R.id.find_group_desc, null );
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the layout's existing ImageView children, trimming extra ones from the end or
     * inflating missing ones, so the child count equals the image count before loading. For
     * example, 5 old children and 3 images removes children 3 and 4, while 1 old child and 4
     * images inflates three more.
     */
    private void bindImages(final BaseViewHolder helper, ImagesItem entity ) {
        LinearLayout imagesLL = helper.getView( R.id.find_images_layout);
        int newImagesSize = entity.images.size();
        int oldImagesSize = imagesLL.getChildCount();
        if( newImagesSize < oldImagesSize ) {
            imagesLL.removeViews( newImagesSize, oldImagesSize-newImagesSize );
        } else if( newImagesSize > oldImagesSize ) {
            ImageView imageView;
            for( int i=oldImagesSize; i<newImagesSize; i++ ){
                if( i == 0 ) {
                    // Inflating with attachToRoot false returns the ImageView itself, which
                    // addView then attaches at the end.
                    imageView = (ImageView) LayoutInflater.from( imagesLL.getContext() ).inflate( R.layout.item_find_image, imagesLL, false );
                } else {
                    imageView = (ImageView) LayoutInflater.from( imagesLL.getContext() ).inflate( R.layout.item_find_image, imagesLL, false );
                }
                imagesLL.addView( imageView );
            }
        }
        // Child i shows image i. The cast relies on every child being an ImageView inflated from
        // item_find_image.
        for( int i=0; i<newImagesSize; i++) {
            ImageView imageView = (ImageView) imagesLL.getChildAt( i );
            loadImage( imageView, entity.images.get(i) );
        }

    }

    private void bindFineItems( BaseViewHolder helper, FineItemRow entity ) {
        final ImageView imageIv1 = helper.getView(R.id.find_image_1);
        final ImageView imageIv2 = helper.getView(R.id.find_image_2);
        final ImageView imageIv3 = helper.getView(R.id.find_image_3);

        final TextView nameTv1 = helper.getView(R.id.find_name_1);
        final TextView nameTv2 = helper.getView(R.id.find_name_2);
        final TextView nameTv3 = helper.getView(R.id.find_name_3);

        ImageView imageIv;
        TextView nameTv;

        // A row built by FindEntityBuilder holds one to three entries, and any slot at or beyond
        // size is hidden.
        int size = entity.items.size();

        // Each of the three fixed slots is mapped to its views. With 2 items, slots 0 and 1 are
        // filled and shown, while slot 2 is set INVISIBLE and so keeps its space in the layout.
        for( int j=0; j<3; j++ ) {
            switch ( j  ) {
                case 0:
                    imageIv = imageIv1;
                    nameTv = nameTv1;
                    break;
                case 1:
                    imageIv = imageIv2;
                    nameTv = nameTv2;
                    break;
                case 2:
                    imageIv = imageIv3;
                    nameTv = nameTv3;
                    break;
                default:
                    continue;
            }
            // Visibility is restored here because a recycled row may have had this slot hidden.
            if( size > j ) {
                final FineItem fineItem = entity.items.get(j);
                imageIv.setVisibility( View.VISIBLE );
                nameTv.setVisibility( View.VISIBLE );
                loadImage(imageIv, fineItem.image);
                nameTv.setText(   fineItem.name);
                // Only the image responds to taps; the name text gets no listener.
                imageIv.setOnClickListener(v -> onFineItemClick(fineItem));
            } else {
                imageIv.setVisibility( View.INVISIBLE );
                nameTv.setVisibility( View.INVISIBLE );
            }
        }
    }

    // Only remote images are loaded
    private void loadImage(ImageView imageIv, String image) {
        // image must be non-null. Any string that does not start with http, including one starting
        // with https, is skipped, and the view keeps whatever drawable it already had.
        if( image.startsWith( "http")) {
            Glide.with(imageIv.getContext()).load( image ).into( imageIv );
        }
    }

    /**
     * Called with the entry whose image was tapped in a row.
     */
    public abstract void onFineItemClick( FineItem fineItem );

}
