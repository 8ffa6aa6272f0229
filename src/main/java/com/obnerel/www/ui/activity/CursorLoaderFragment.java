/*
 * An activity that starts a loader for image rows from MediaStore's internal image content, sorted
 * by bucket display name, and passes the finished cursor to the empty onImagesLoaded hook; pause
 * and resume are reported to MobclickAgent.
 */
package com.obnerel.www.ui.activity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.umeng.analytics.MobclickAgent;

public class CursorLoaderFragment extends BaseActivity implements LoaderManager.LoaderCallbacks{
	private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
	final Uri internalImageUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
	final Uri thumbnailUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
	final String dataColumn = MediaStore.Images.Media.DATA;
	final String imageIdColumn = MediaStore.Images.Thumbnails.IMAGE_ID;

	public void onImagesLoaded(Loader<Cursor> loader, Cursor cursor) {

	}

	@Override
	protected void beforeInitView() {
		// Loader id 0 with no arguments; onCreateLoader ignores both, and a second initLoader call
		// with the same id reuses the existing loader.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Null projection, selection and selection arguments return every column of every row.
		return new CursorLoader(this,internalImageUri , null, null,
				null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The callbacks interface is used raw, so the result arrives as Object and is cast to
		// Cursor here.
		onImagesLoaded(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
