/*
 * Draws one album's image at a fixed width, with the height taken from the bitmap's aspect ratio,
 * and opens ImageDetailActivity with the album's images when tapped. setParma and setAlbumData
 * must run before loadImage. loadImage looks the image up in BitmapCache's memory, native and
 * network lookups on a new thread, then sets the height and the draw rect. Until a bitmap arrives
 * the height is 0, so onMeasure reports a zero-height view.
 */
package com.britedex.external.scene.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.britedex.external.scene.ac.ImageDetailActivity;
import com.britedex.external.scene.cache.BitmapCache;
import com.britedex.external.scene.entity.AlbumData;

import java.util.ArrayList;

public class FlowingView extends View implements View.OnClickListener,View.OnLongClickListener {
	private int width;
	private int height;
	private int footHeight;
    private Rect rect;
    private Paint paint;
    private Bitmap imageBmp;
    private AlbumData albumData;

    public FlowingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlowingView(Context context) {
        super(context);
        init();
    }

    /**
     * This width is both the measured width and the scale for the image height.
     */
    public void setParma(int defaultHeight,int width){
    	this.width = width;
    	
    }
    
    private void init() {
    	setOnClickListener(this);
    	setOnLongClickListener(this);
        paint = new Paint();
        paint.setAntiAlias(true);
    }
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored; the size comes only from these two fields.
		setMeasuredDimension(width, height);
	}

	@Override
    protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
        // Needs both the bitmap and the rect; a null source rect stretches the whole bitmap into
        // the rect.
        if (imageBmp != null&&rect!=null) {
        	canvas.drawBitmap(imageBmp, null, rect, paint);
        }
        super.onDraw(canvas);
	}

	public void loadImage() {
		Runnable load = new Runnable() {

			@Override
			public void run() {
				imageBmp = BitmapCache.getInstance().checkHashMap(getAlbumData().getImage());
    	    	if(imageBmp==null){
    	    		imageBmp = BitmapCache.getInstance().checkNative(getAlbumData().getImage());
    	    		if(imageBmp==null){
    	    			imageBmp = BitmapCache.getInstance().checkNetWork(getAlbumData().getImage());
    	    		}
    	    	}
    	    	if(imageBmp!=null){
    				int bmpWidth = imageBmp.getWidth();//得到bitmap的宽度
    	    		int bmpHeight = imageBmp.getHeight();//得到bitmap的高度
    	    		// Integer math truncates: a 1000x333 bitmap at width 480 gives 333*480/1000 =
    	    		// 159.
    	    		height = (bmpHeight*width/bmpWidth);//得出bitmap相应的比例显示在手机上的高度
    	    		// The draw rect is the view's measured size, width by height.
    	    		rect = new Rect(0,0,width,height);
    	    	}
			}

		};
		
		new Thread(load).start();
	}

	/**
	 * Fetches only a missing bitmap and leaves height and rect as they were, so the image goes
	 * into an earlier load's rect, or is not drawn if none was set; only the network lookup gets
	 * its own thread.
	 */
	public void reload(){
    	if(imageBmp==null){
    		imageBmp = BitmapCache.getInstance().checkHashMap(getAlbumData().getImage());
    		if(imageBmp==null){
    			imageBmp = BitmapCache.getInstance().checkNative(getAlbumData().getImage());
    			if(imageBmp==null){
    				Runnable run = new Runnable() {
						
						@Override
						public void run() {
							imageBmp = BitmapCache.getInstance().checkNetWork(getAlbumData().getImage());
						}
					};
					new Thread(run).start();
    			}
    		}
    	}
    }
    
    public void recycle(){
    	if(imageBmp!=null&&!imageBmp.isRecycled()){
    		// Runs on the calling thread, so onDraw never meets the bitmap between its recycling
    		// and the field's clearing, and a second call finds the field null.
    		imageBmp.recycle();
    		imageBmp = null;
    		postInvalidate();
    	}
    }
    
    @Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so no click, and no detail screen, follows it.
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// getImages() must return an ArrayList, since it is cast to one for the extra.
		intent.putParcelableArrayListExtra("images", ((ArrayList)albumData.getImages()));
		intent.setClass(getContext(), ImageDetailActivity.class);
		getContext().startActivity(intent);
	}

	public AlbumData getAlbumData() {
		return albumData;
	}

	public void setAlbumData(AlbumData albumData) {
		this.albumData = albumData;
	}

	public int getViewHeight() {
		return height;
	}

	public Bitmap getImageBmp() {
		return imageBmp;
	}

	public void setImageBmp(Bitmap imageBmp) {
		this.imageBmp = imageBmp;
	}

	public int getFootHeight() {
		return footHeight;
	}

	public void setFootHeight(int footHeight) {
		this.footHeight = footHeight;
	}


}
