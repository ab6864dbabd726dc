/*
 * Marker type shared by list rows, extending the adapter library's MultiItemEntity.
 */
package rsd.ui.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public interface MultiItem extends MultiItemEntity {

}
