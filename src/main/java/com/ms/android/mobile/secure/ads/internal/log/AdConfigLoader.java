/*
 * Turns the stored ad source entries for a position into AdKey objects. It reads from the database
 * first and falls back to the locally bundled list.
 */
package com.ms.android.mobile.secure.ads.internal.log;

import com.ms.android.mobile.secure.ads.external.config.AdUnitIdProvider;
import com.ms.android.mobile.secure.ads.external.config.LocalAdLoader;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.db.GgclBean;
import com.ms.android.mobile.secure.ads.internal.db.OrmDBHelper;
import com.ms.android.mobile.secure.common.util.StringUtils;

import java.util.ArrayList;

public class AdConfigLoader {

	/**
	 * Copies the partner and style, then takes the placement id from the database tag for that
	 * position, style and partner. If that tag is empty, it uses AdUnitIdProvider instead.
	 */
	private static AdKey buildItem(GgclBean bean) {
		AdKey adKey = new AdKey();
		adKey.setPartner(bean.partner);
		adKey.setStyle(bean.style);

		String placementId = OrmDBHelper.getHelper().getGgclDao()
				.getTag(bean.position, bean.style, bean.partner);

		if (StringUtils.isEmpty(placementId)) {
			placementId = AdUnitIdProvider.getAdUnitId(bean);
		}
		adKey.setPlacementId(placementId);
		return adKey;
	}

	/**
	 * Entries come in the DAO's priority order. A null or empty result switches to LocalAdLoader.
	 * Any exception makes the method return null.
	 */
	public static ArrayList<GgclBean> loadGgclBeans(int position) {
		ArrayList<GgclBean> ggclSourceList = null;
		try {
			ggclSourceList = OrmDBHelper.getHelper().getGgclDao()
					.getGgclListByPriority(position);
			if (ggclSourceList == null || ggclSourceList.size() <= 0) {
				ggclSourceList = LocalAdLoader.loadLocalList(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ggclSourceList = null;
		}
		return ggclSourceList;
	}

	/**
	 * Builds ad keys from the stored ad configuration, falling back to the
	 * built-in list when the database has none.
	 * 
	 * @param position
	 */
	public static ArrayList<AdKey> loadItems(int position) {
		// A null entry list passes through as null, while an empty list gives an empty result.
		// Keys keep the order of the entries.
		ArrayList<AdKey> adItemList = null;
		ArrayList<GgclBean> ggclBeans = loadGgclBeans(position);
		if (ggclBeans == null) {
			return null;
		}
		adItemList = new ArrayList<AdKey>();
		for (GgclBean ggclBean : ggclBeans) {
			adItemList.add(buildItem(ggclBean));
		}
		return adItemList;
	}
}
