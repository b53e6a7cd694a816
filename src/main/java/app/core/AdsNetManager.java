/*
 * Fetches open-screen and banner ad lists from the server, mirrors them into SQLite tables through
 * SQLManager, keeps or downloads their icon images under the app's files/ads directory, and
 * reports ad statistics back. Each method builds a request bean with the app version and
 * getDeviceId2, calls the matching request, and returns true only when the response head carries
 * ShareCodes.CODE_000000; any other non-empty status code is logged through EventStatistics. The
 * two fetch methods read the stored icon paths before wiping their table, so unchanged icons are
 * reused and unclaimed ones deleted, and then reload AdCache. Per-ad virtual_status values go to
 * WebSharedPrefs keyed by ad id, written both when open-screen ads are fetched and when their
 * statistics are reported.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.evmenia.vssq.AppConstants;
import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.AdInfoType;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.net.bean.GetBanneradsInfoRequestBean;
import com.evmenia.vssq.net.bean.GetBanneradsInfoResponseBean;
import com.evmenia.vssq.net.bean.GetOpenScreenAdsRequestBean;
import com.evmenia.vssq.net.bean.GetOpenScreenAdsResponseBean;
import com.evmenia.vssq.net.bean.OpenAdsStatisticsRequestBean;
import com.evmenia.vssq.net.bean.OpenAdsStatisticsResponseBean;
import com.evmenia.vssq.net.bean.OpenBanneradsStatisticsRequestBean;
import com.evmenia.vssq.net.bean.OpenBanneradsStatisticsResponseBean;
import com.evmenia.vssq.net.bean.OpenScreenAdsStatisticsRequestBean;
import com.evmenia.vssq.net.bean.OpenScreenAdsStatisticsResponseBean;
import com.evmenia.vssq.utils.DirectoryUtils;
import com.evmenia.vssq.utils.DownloadUtils;
import com.evmenia.vssq.utils.Md5Util;
import com.evmenia.vssq.utils.StringUtils;
import com.evmenia.vssq.utils.WebSharedPrefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import module.netlib.FileDownloader;

import org.json.JSONException;

public class AdsNetManager  {

    private static String TAG="AdsNetManager";
    /**
     * Row buffer shared by both fetch methods; it is cleared at the start of each ad so that one
     * ad's columns never carry into the next row.
     */
    ContentValues values=new ContentValues();
    DownloadUtils helper=new DownloadUtils();

	/**
	 * 获取开机广告
	 * @return 是否请求成功
	 */
	public boolean requestOpenScreenAds() {
		// Set only by the status code: it stays false if the call throws or the head is missing,
		// and icon downloads or database steps never change it.
		boolean result=false;
		GetOpenScreenAdsRequestBean bean=new GetOpenScreenAdsRequestBean();
        bean.setApp_version(SettingsApplication.getInstance().getVersionName());
        bean.setImei(SettingsApplication.getInstance().getDeviceId2());
        bean.setChannel("VSZS");
		GetOpenScreenAdsRequest mRequest=new GetOpenScreenAdsRequest(bean);
		try {
			GetOpenScreenAdsResponseBean getOpenScreenAdsResponseBean=mRequest.call();

			// A non-success status still falls through to the refresh below, so any response with
			// a head clears the stored open-screen ads, whatever its status code.
			if (getOpenScreenAdsResponseBean!=null&&getOpenScreenAdsResponseBean.getHead()!=null) {
				if (ShareCodes.CODE_000000.equals(getOpenScreenAdsResponseBean.getHead().getStatuscode())) {
					result = true;
				} else {
					if(!StringUtils.isEmpty(getOpenScreenAdsResponseBean.getHead().getStatuscode())) {
						// For example, a status of 100001 is logged as
						// NetProtocolEvent_GetOpenads_100001; an empty status logs nothing.
						EventStatistics.getInstance().logPageView("NetProtocolEvent_GetOpenads_" + getOpenScreenAdsResponseBean.getHead().getStatuscode());
					}
				}
				//缓存已有的开机广告图片文件
				List<File> openScreenCaches = new ArrayList<File>();
				// Collects the icon files of the previous ad set before the table is cleared; rows
				// whose path is null or no longer names a regular file are skipped, so only icons
				// still on disk can be reused.
				Cursor c=SQLManager.getInstance().getOpenScreenCursor();
				if(c!=null&&c.getCount()>0) {
					while (c.moveToNext()) {
						String path=c.getString(c.getColumnIndex("icon_path"));
						if(path!=null){
							File file=new File(path);
							if(file.isFile()&&file.exists()){
								openScreenCaches.add(file);
							}
						}
					}
				}
				// The cursor is closed whether or not it had rows.
				if(c!=null){
					c.close();
				}
				//清除上次的开机广告数据
				SQLManager.getInstance().clearOpenScreenInfo();

				// With a null body the table stays empty, and cached icon files are neither reused
				// nor deleted, and AdCache is not reloaded.
				if (getOpenScreenAdsResponseBean.getBody() != null) {
					File parent = new File(SettingsApplication.getInstance().getFilesDir(), "ads");
					if (!parent.exists()){parent.mkdir();}
					List<GetOpenScreenAdsResponseBean.Body> list = getOpenScreenAdsResponseBean.getBody();
					for (GetOpenScreenAdsResponseBean.Body body : list) {
                        values.clear();
                        values.put("ad_id", body.getAd_id());
                        values.put("display_number", body.getDisplay_number());
                        values.put("end_time", body.getEnd_time());
                        values.put("icon",body.getIcon());
                            values.put("app_link", body.getApp_link());
                        values.put("name", body.getName());
                        values.put("ad_number", body.getAd_number());
                        values.put("position", body.getPosition());
                        // Skip time is stored multiplied by 1000, so 5 from the server becomes
                        // 5000.
                        values.put("skip_time", body.getSkip_time()*1000);
                        values.put("skip_count", body.getSkip_count());
                        values.put("source", body.getSource());
                        values.put("start_time", body.getStart_time());
                        values.put("sort", body.getSort());
                        values.put("refresh_time", body.getRefresh_time());
                        values.put("refresh_count", body.getRefresh_count());

						//保存此广告的virtual_status
						WebSharedPrefs.putLong(String.valueOf(body.getAd_id()), Long.valueOf(body.getVirtual_status()));
						//同时将此广告对应的virtualNumKey值重置为0
						WebSharedPrefs.putLong(body.getAd_id()+AppConstants.virtualNumKey, Long.valueOf(0));

						// The preference writes just above run for every ad, whatever its source.
						// The icon file name is the MD5 of the icon URL joined with the ad id,
						// plus .png, so an ad whose URL and id are unchanged maps to last time's
						// file and can match an entry in openScreenCaches; changing either gives a
						// new name and a fresh download.
						String icon_dir = Md5Util.getStringMd5(body.getIcon()+body.getAd_id()) + ".png";
						File icon_file = new File(parent, icon_dir);
						// Source 1 inserts the row with no icon_path. Source 0 needs a non-empty
						// icon URL. Any other source value, or source 0 with an empty icon, stores
						// no row for that ad.
						if(body.getSource()==1){//source为1时，只保存广告信息，不下载icon

							//插入SQLite-----广告信息
                            SQLManager.getInstance().insertOpenScreenInfo(values);
						} else if (body.getSource()==0){//source为0时，广告有icon文件
							if((!TextUtils.isEmpty(body.getIcon()))) {

								// File.equals compares paths, so a match means the same file;
								// removing it from the list keeps it from being deleted after the
								// loop.
								if(openScreenCaches.contains(icon_file)){ //缓存中已有同名文件直接复用
									values.put("icon_path", icon_file.getAbsolutePath());
                                    SQLManager.getInstance().insertOpenScreenInfo(values);
									openScreenCaches.remove(icon_file);
								}else{
									//插入SQLite-----广告信息
									SQLManager.getInstance().insertOpenScreenInfo(values);
									// The row is inserted before the download so the ad exists
									// even if the download fails, in which case icon_path stays
									// unset; on success, values is cleared first so the update
									// sets only icon_path for that ad_id.
									FileDownloader fileDownloader = new FileDownloader();
									if (fileDownloader.download(body.getIcon(), icon_file.getAbsolutePath())) {
										//更新SQLite-----icon路径
										values.clear();
										values.put("icon_path", icon_file.getAbsolutePath());
										SQLManager.getInstance().updateOpenScreenInfo(values,body.getAd_id());
									}
								}
							}
						}
					 }

					// Cached icons that no ad in the new list claimed are deleted here, for
					// example one whose ad was dropped by the server or whose icon URL changed.
					for(File file : openScreenCaches){
						file.delete();
					}
					// AdCache is reset and reloaded only after the table and files are final, so
					// it reads the new rows.
					AdCache.getInstance().reset();
					AdCache.getInstance().load();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取横幅广告
	 * @return 是否请求成功
	 */
	public boolean requestBannerAds() {
		// Same flow as requestOpenScreenAds but for the banner table, with no virtual_status
		// preferences; the result again depends only on the status code.
		boolean result=false;
		GetBanneradsInfoRequestBean bean=new GetBanneradsInfoRequestBean();
        bean.setApp_version(SettingsApplication.getInstance().getVersionName());
        bean.setImei(SettingsApplication.getInstance().getDeviceId2());
        bean.setChannel("VSZS");
		GetBanneradsRequest mRequest=new GetBanneradsRequest(bean);
		try {
			GetBanneradsInfoResponseBean getBannerAdsResponseBean=mRequest.call();
			if (getBannerAdsResponseBean!=null&&getBannerAdsResponseBean.getHead()!=null) {
				if (ShareCodes.CODE_000000.equals(getBannerAdsResponseBean.getHead().getStatuscode())) {
					result = true;
				} else {
					if(!StringUtils.isEmpty(getBannerAdsResponseBean.getHead().getStatuscode())) {
						EventStatistics.getInstance().logPageView("NetProtocolEvent_GetBannerads_" + getBannerAdsResponseBean.getHead().getStatuscode());
					}
				}
				//缓存已有的banner广告图片文件
				List<File> bannerCaches = new ArrayList<File>();
				Cursor c=SQLManager.getInstance().getBannerAdsCursor();
				if(c!=null&&c.getCount()>0) {
					while (c.moveToNext()) {
						String path=c.getString(c.getColumnIndex("icon_path"));
						if(path!=null){
							File file=new File(path);
							if(file.isFile()&&file.exists()){
								bannerCaches.add(file);
							}
						}
					}
				}
				//清除本地存储的banner广告数据
				SQLManager.getInstance().clearBannerAdsInfo();
				// Besides the table, DirectoryUtils clears AppConstants.BANNER_DIR; the cursor has
				// already been read to the end, so closing it afterwards loses no paths.
				DirectoryUtils.clearDirectory(AppConstants.BANNER_DIR);
				if(c!=null){
					c.close();
				}

				if (getBannerAdsResponseBean.getBody() != null) {
					File parent = new File(SettingsApplication.getInstance().getApplicationContext().getFilesDir(), "ads");
					if (!parent.exists()){
						parent.mkdir();
					}
					List<GetBanneradsInfoResponseBean.Body> list = getBannerAdsResponseBean.getBody();
					for (GetBanneradsInfoResponseBean.Body body : list) {
                        values.clear();
                        values.put("ad_id", body.getAd_id());
                        values.put("carousel", body.getCarousel());
                        // The interval comes from getCarousel_intercal and the destination link is
                        // stored under the column icon_desk_link; these keys must match the banner
                        // table's column names exactly as written.
                        values.put("carousel_interval", body.getCarousel_intercal());
                        values.put("display_number", body.getDisplay_number());
                        values.put("end_time", body.getEnd_time());
                        values.put("icon", body.getIcon());
                        values.put("icon_desk_link", body.getIcon_dest_link());
                        values.put("name", body.getName());
                        values.put("ad_number", body.getAd_number());
                        values.put("position", body.getPosition());
                        values.put("start_time", body.getStart_time());
                        values.put("source", body.getSource());
                        values.put("refresh_time", body.getRefresh_time());
                        values.put("refresh_count", body.getRefresh_count());

						// Banner icon names hash the icon URL with the ad name, not the ad id, so
						// renaming a banner forces a new download even when its image URL is
						// unchanged.
						String icon_dir = Md5Util.getStringMd5(body.getIcon() + body.getName()) + ".png";
						File icon_file = new File(parent, icon_dir);
						if(body.getSource()==1){//source为1时，只保存广告信息，不下载icon

							//插入SQLite-----广告信息
                            SQLManager.getInstance().insertBannerAdsInfo(values);
						} else if (body.getSource()==0){//source为0时，广告有icon文件
							// Same source rules as the open-screen path: source 1 inserts without
							// an icon, source 0 needs a non-null, non-empty icon, and other values
							// store nothing.
							if(body.getIcon() != null&&!body.getIcon().equals("")) {

								if(bannerCaches.contains(icon_file)){
									values.put("icon_path", icon_file.getAbsolutePath());
                                    SQLManager.getInstance().insertBannerAdsInfo(values);
									bannerCaches.remove(icon_file);
								}else {
									//插入SQLite-----广告信息
									SQLManager.getInstance().insertBannerAdsInfo(values);
									FileDownloader fileDownloader = new FileDownloader();
									if (fileDownloader.download(body.getIcon(), icon_file.getAbsolutePath())) {
										//更新SQLite-----icon路径
										values.clear();
										values.put("icon_path", icon_file.getAbsolutePath());
										SQLManager.getInstance().updateBannerAdsInfo(values, body.getAd_id());
									}
								}
							}
						}
					 }

					// Banner icons not claimed by the new list are deleted before AdCache is reset
					// and reloaded.
					for(File file : bannerCaches){
						file.delete();
					}
					AdCache.getInstance().reset();
					AdCache.getInstance().load();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sends banner statistics; a null or empty list returns false without making any request.
	 */
	public boolean reportBannerAdsStatistics(ArrayList<AdInfoType> adInfoList) {
		boolean result=false;
		if (adInfoList != null && adInfoList.size() > 0) {
			// Copies the list in order into an array, since the request bean's setAd_info takes
			// AdInfoType[].
			AdInfoType[] adInfoArray = new AdInfoType[adInfoList.size()];
			for (int i = 0, count = adInfoArray.length; i < count; i++) {
				adInfoArray[i] = adInfoList.get(i);
			}

			OpenBanneradsStatisticsRequestBean bean=new OpenBanneradsStatisticsRequestBean();
            bean.setApp_version(SettingsApplication.getInstance().getVersionName());
            bean.setImei(SettingsApplication.getInstance().getDeviceId2());
			bean.setAd_info(adInfoArray);
			GetBanneradsStatisticsRequest mRequest=new GetBanneradsStatisticsRequest(bean);
			try {
				OpenBanneradsStatisticsResponseBean getOpenScreenAdsStatisticsResponseBean=mRequest.call();
				// Unlike the fetch methods, a missing body counts as failure here and logs
				// nothing, even when the status code would have matched.
				if (getOpenScreenAdsStatisticsResponseBean!=null&&getOpenScreenAdsStatisticsResponseBean.getHead()!=null&&getOpenScreenAdsStatisticsResponseBean.getBody()!=null) {
					if (ShareCodes.CODE_000000.equals(getOpenScreenAdsStatisticsResponseBean.getHead().getStatuscode())) {
						result = true;
					} else {
						if(!StringUtils.isEmpty(getOpenScreenAdsStatisticsResponseBean.getHead().getStatuscode())) {
							EventStatistics.getInstance().logPageView("NetProtocolEvent_GetBanneradsStatistics_" + getOpenScreenAdsStatisticsResponseBean.getHead().getStatuscode());
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Same shape as reportBannerAdsStatistics for the open-screen statistics request; its failure
	 * events use the NetProtocolEvent_GetOpenScreenAdsStatistics_ prefix, which
	 * reportOpenAdsStatistics also uses, so the two cannot be told apart by event name.
	 */
	public boolean reportOpenScreenAdsStatistics(ArrayList<AdInfoType> adInfoList) {
		boolean result=false;
		if (adInfoList != null && adInfoList.size() > 0) {
			AdInfoType[] adInfoArray = new AdInfoType[adInfoList.size()];
			for (int i = 0, count = adInfoArray.length; i < count; i++) {
				adInfoArray[i] = adInfoList.get(i);
			}
			
			OpenScreenAdsStatisticsRequestBean bean=new OpenScreenAdsStatisticsRequestBean();
            bean.setApp_version(SettingsApplication.getInstance().getVersionName());
            bean.setImei(SettingsApplication.getInstance().getDeviceId2());
			bean.setAd_info(adInfoArray);
			OpenScreenAdsStatisticsRequest mRequest=new OpenScreenAdsStatisticsRequest(bean);
			try {
				OpenScreenAdsStatisticsResponseBean getOpenScreenAdsStatisticsResponseBean=mRequest.call();
				if (getOpenScreenAdsStatisticsResponseBean!=null&&getOpenScreenAdsStatisticsResponseBean.getHead()!=null&&getOpenScreenAdsStatisticsResponseBean.getBody()!=null) {
					if (ShareCodes.CODE_000000.equals(getOpenScreenAdsStatisticsResponseBean.getHead().getStatuscode())) {
						result = true;
					} else {
						if(!StringUtils.isEmpty(getOpenScreenAdsStatisticsResponseBean.getHead().getStatuscode())) {
							EventStatistics.getInstance().logPageView("NetProtocolEvent_GetOpenScreenAdsStatistics_" + getOpenScreenAdsStatisticsResponseBean.getHead().getStatuscode());
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 开机广告上报统计
	 */
	public boolean reportOpenAdsStatistics(ArrayList<AdInfoType> adInfoList) {
		boolean result=false;
		// A null or empty list returns false with no request and no preference changes.
		if (adInfoList != null && adInfoList.size() > 0) {
			AdInfoType[] adInfoArray = new AdInfoType[adInfoList.size()];
			for (int i = 0, count = adInfoArray.length; i < count; i++) {
				adInfoArray[i] = adInfoList.get(i);
			}
			
			OpenAdsStatisticsRequestBean bean=new OpenAdsStatisticsRequestBean();
            bean.setApp_version(SettingsApplication.getInstance().getVersionName());
            bean.setImei(SettingsApplication.getInstance().getDeviceId2());
			bean.setAd_info(adInfoArray);
			OpenAdsStatisticsRequest mRequest=new OpenAdsStatisticsRequest(bean);
			try {
				OpenAdsStatisticsResponseBean getOpenScreenAdsStatisticsResponseBean=mRequest.call();
				if (getOpenScreenAdsStatisticsResponseBean!=null&&getOpenScreenAdsStatisticsResponseBean.getHead()!=null&&getOpenScreenAdsStatisticsResponseBean.getBody()!=null) {

					if (ShareCodes.CODE_000000.equals(getOpenScreenAdsStatisticsResponseBean.getHead().getStatuscode())) {
						result = true;
						// On success, the server's ad_info list overwrites the virtual_status
						// preference for each returned ad id, the same key requestOpenScreenAds
						// writes; for example, ad 42 updates the value under key "42". A null or
						// empty list leaves preferences untouched, and the virtualNumKey counters
						// are not reset here.
						List<OpenAdsStatisticsResponseBean.BodyBean.AdInfoBean> list = getOpenScreenAdsStatisticsResponseBean.getBody().getAd_info();
						if (list != null && list.size() > 0) {//遍历列表，保存每个广告的virtual_status
							for (OpenAdsStatisticsResponseBean.BodyBean.AdInfoBean info : list) {
								WebSharedPrefs.putLong(String.valueOf(info.getAd_id()), Long.valueOf(info.getVirtual_status()));
							}
						}
					} else {
						if(!StringUtils.isEmpty(getOpenScreenAdsStatisticsResponseBean.getHead().getStatuscode())) {
							EventStatistics.getInstance().logPageView("NetProtocolEvent_GetOpenScreenAdsStatistics_" + getOpenScreenAdsStatisticsResponseBean.getHead().getStatuscode());
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}



	
}
