// Stand-in for the DJX SDK's data service; served by internal.DramaCatalog from assets/djx_dramas.json.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;

import java.util.List;

public interface IDJXService {
    void requestDrama(List<Long> ids, IDJXCallback<List<DJXDrama>> callback);

    void requestAllDramaByRecommend(int page, int count, IDJXCallback<List<DJXDrama>> callback);

    void requestDramaCategoryList(IDJXCallback<List<String>> callback);

    void requestDramaByCategory(String category, int page, int count, int order, IDJXCallback<List<DJXDrama>> callback);

    interface IDJXCallback<T> {
        void onSuccess(T data, DJXOthers others);

        void onError(DJXError error);
    }
}
