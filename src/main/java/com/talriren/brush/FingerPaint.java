/*
 * Runs a full-screen finger-painting screen. A custom view keeps the chosen page picture as a
 * background bitmap and a second copy that finished strokes are painted into, and on each redraw
 * it draws both along with the stroke in progress. A bottom toolbar drawer, and a gallery drawer
 * above it, set shared activity fields that the view's touch and draw code read directly: paint,
 * brush size, colour index, effect number, eraser, kids and zoom modes. Picking a page re-runs the
 * whole setup with the new page. Saving writes a PNG under /sdcard/Paint that takes its colour
 * from the stroke layer and its alpha from the page's red channel; the mail button then offers
 * that PNG for sharing.
 */
package com.talriren.brush;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

public class FingerPaint extends GraphicsActivity
{ 
    public MyView myView;
    private Paint mPaint;
    private Paint defaultPaint;

	private MaskFilter mEmboss;
    private MaskFilter mBlur;
    /**
     * Width chosen in the brush dialog (5, 10, 15, 20 or 30). RemoveEraserMode reapplies it, so
     * the eraser and kids-mode strokes can change the paint's width without losing this value.
     */
    private float mBrushSize = 20;
    /**
     * Read from the display in onCreate. MyView scales both page bitmaps to exactly this size, and
     * applyMask walks exactly this area, so the two must stay in step.
     */
    public static int ScreenHeight;
    public static int ScreenWidth;
    /**
     * Both save methods write into this folder and create it with mkdirs when it does not exist.
     */
    private static File APP_FILE_PATH = new File("/sdcard/Paint");
    public int isFirstTime=0;
    /**
     * 0 shows the whole page. 1 to 4 show the top-left, top-right, bottom-left or bottom-right
     * quarter at double scale. onDraw and onTouchEvent must use the same mapping for each value.
     */
    public int ZoomIn=0;
    /**
     * Resource id that MyView's constructor decodes, so it must be set before the view is built. A
     * page pick in the gallery sets it and then re-runs onCreate.
     */
    public int PageForDrawing=R.drawable.bgwhite;
    public int ColorPageForDrawing=R.drawable.bgwhite;
    /**
     * 1 makes touch_start give each stroke a random width and colour (except under effect 7), and
     * makes the gradient effects end in a random colour instead of white. The colours button and
     * the kids toggle clear it.
     */
    int kidsMode=1;
    /**
     * Effect number 0 to 8, applied to mPaint in onDraw. It starts at 7, which recolours the brush
     * at random on every redraw and commits each move segment at once.
     */
    int porterEffects=7;
    /**
     * 1 while the eraser's bitmap shader is installed. onDraw skips the effect switch in that
     * state so the effects do not overwrite the shader.
     */
    int rubberMode=0;
    int colorName =Color.BLACK;
    /**
     * Decode options for the page bitmaps: full-colour ARGB_8888 with no subsampling. onCreate
     * sets them before MyView is constructed.
     */
    BitmapFactory.Options opt = new BitmapFactory.Options();
    private String IsPage;
    private int currentPage=2;
    int resumer=0;
    private ShakeListener mShaker;
    /**
     * Index 0 to 12 into the colour table that the gallery handler and RemoveEraserMode both use.
     */
    int currentColorSelection=0;
    /**
     * Drawn once per onCreate as a number from 1 to 1000; Save uses it in the file name.
     */
    String randomFileName;
    private AdView adView;  
    Random randFile = new Random();
    
    
        /**
         * The 13 swatches, in the same order as the colour switches in the gallery handler and
         * RemoveEraserMode. Reordering one means reordering all three.
         */
        Integer[] ColorIcons = { 
        		R.drawable.black,R.drawable.brown,R.drawable.darkblue,
        		R.drawable.darkgreen,R.drawable.grey,R.drawable.magenta,
        		R.drawable.orange,R.drawable.pink,R.drawable.purple,
        		R.drawable.red,R.drawable.violet,R.drawable.white,
        		R.drawable.yellow};
        
        /**
         * The 23 page thumbnails. Position n must match the bg resource chosen for case n in the
         * gallery handler; both lists skip number 18.
         */
        Integer[] DrawingIcons = { 
        		R.drawable.backgroundicon1,R.drawable.backgroundicon2,R.drawable.backgroundicon3,
        		R.drawable.backgroundicon4,R.drawable.backgroundicon5,R.drawable.backgroundicon6,
        		R.drawable.backgroundicon7,R.drawable.backgroundicon8,R.drawable.backgroundicon9,
        		R.drawable.backgroundicon10,R.drawable.backgroundicon11,R.drawable.backgroundicon12,
        		R.drawable.backgroundicon13,R.drawable.backgroundicon14,R.drawable.backgroundicon15,
        		R.drawable.backgroundicon16,R.drawable.backgroundicon17,R.drawable.backgroundicon19,
        		R.drawable.backgroundicon20,R.drawable.backgroundicon21,R.drawable.backgroundicon22,
        		R.drawable.backgroundicon23,R.drawable.backgroundicon24};
        
        /**
         * 0 makes the gallery show colours and 1 shows pages. ImageAdapter reads it on every
         * getCount and getView, so the buttons set it before calling setAdapter.
         */
        private int IsPagesMenu=0;
        
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
            // The screen size is read first because the drawer heights and MyView's bitmap size
            // are derived from it.
            Display display=getWindowManager()
                    .getDefaultDisplay();
            ScreenWidth = display.getWidth(); 
            ScreenHeight = display.getHeight();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888; 
            opt.inJustDecodeBounds=false;
            opt.inSampleSize=1;
            super.onCreate(savedInstanceState);  	            
            setContentView(R.layout.paint);
            // nextInt(1000) returns 0 to 999, so the name is "1" to "1000". It is redrawn each
            // time onCreate runs again after a page pick.
            randomFileName=Integer.toString(randFile.nextInt(1000) + 1);
            
            LinearLayout ll1 = (LinearLayout) findViewById(R.id.linearBaseLayout);
           
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setDither(false);
            mPaint.setColor(colorName);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(mBrushSize);

            // Template paint with the same stroke settings as mPaint but white. Colour picks, the
            // kids toggle and RemoveEraserMode copy it into mPaint, which is why every width
            // change is applied to both paints.
            defaultPaint = new Paint();
            defaultPaint.setAntiAlias(true);
            defaultPaint.setDither(false);
            defaultPaint.setColor(Color.WHITE);
            defaultPaint.setStyle(Paint.Style.STROKE);
            defaultPaint.setStrokeJoin(Paint.Join.ROUND);
            defaultPaint.setStrokeCap(Paint.Cap.ROUND);
            defaultPaint.setStrokeWidth(mBrushSize);
           
            // Every handler below captures this local view.
            final MyView myView = new MyView(this);  
            myView.requestFocus();
           
            RelativeLayout relativeLayout = new RelativeLayout(this);  
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            relativeLayout.addView(myView);

            // Empty full-size image view layered above the drawing view.
            ImageView vwBlankSection = new ImageView(this);
            RelativeLayout.LayoutParams lpBlankSection = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            vwBlankSection.setLayoutParams(lpBlankSection);
            relativeLayout.addView(vwBlankSection);
           
            final Gallery ga = (Gallery) findViewById(R.id.Gallery01);

            final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer12);
            // A view can have only one parent, so each drawer is detached from the inflated layout
            // before it is added to relativeLayout, which later replaces that layout.
            ll1.removeView(slidingDrawer); 
            // Drawer height is a quarter of the screen; for an 800 px tall screen that is 200 px,
            // anchored to the bottom.
            RelativeLayout.LayoutParams lpSlidingDrawer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenHeight*25/100);
            lpSlidingDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            slidingDrawer.setLayoutParams(lpSlidingDrawer);      
            relativeLayout.addView(slidingDrawer);
            
           
            final SlidingDrawer pagesDrawer = (SlidingDrawer) findViewById(R.id.PagesDrawer);
            ll1.removeView(pagesDrawer); 
            RelativeLayout.LayoutParams lppagesDrawer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenHeight*25/100);
            lppagesDrawer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pagesDrawer.setLayoutParams(lppagesDrawer);
            // A bottom margin equal to the toolbar drawer's height stacks the pages drawer
            // directly above it; on an 800 px screen it starts 200 px up.
            lppagesDrawer.setMargins(0, 0, 0, ScreenHeight*25/100);
            relativeLayout.addView(pagesDrawer);

        		
            final ImageButton btnColors = (ImageButton) slidingDrawer.findViewById(R.id.btnColors);
            btnColors.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                 	// Leaves kids mode and the eraser, restoring the chosen colour and width. If
                 	// the drawer already shows colours it is closed. Because closePages only
                 	// closes after its fade, isOpened still reports true below, so the drawer is
                 	// not reopened and the button acts as a toggle. If pages were showing, the
                 	// gallery switches to colours in place.
                 	kidsMode=0;
                 	RemoveEraserMode();
                	if(pagesDrawer.isOpened() && IsPagesMenu==0)
                	{
                		closePages(pagesDrawer);
                	}
                	
                	IsPagesMenu=0;
        	        
        	        ga.setAdapter(new ImageAdapter(FingerPaint.this));

                	if(!pagesDrawer.isOpened())
                	{
                		openPages(pagesDrawer);
                	}

                }
              });        
                       
           
            final ImageButton btnBackgrounds = (ImageButton) slidingDrawer.findViewById(R.id.btnBackgrounds);
            btnBackgrounds.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                	
                	// Same toggle as the colours button but with IsPagesMenu 1. Here the eraser is
                	// left only when it is active, and kids mode is kept.
                	if(rubberMode==1)
                	{
                		RemoveEraserMode();
                		rubberMode=0;
                	}
                	
                	if(pagesDrawer.isOpened() && IsPagesMenu==1)
                	{
                	
                		closePages(pagesDrawer);
                		
                	}
                	IsPagesMenu=1;
                	
        	        ga.setAdapter(new ImageAdapter(FingerPaint.this));

                	if(!pagesDrawer.isOpened())
                	{
                		openPages(pagesDrawer);
                		
                	}
                	
                }
              });        
           
         
            slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){
                public void onDrawerOpened(){
                    	
                        // The toolbar drawer fades in each time it opens.
                        Alpha(slidingDrawer);
                    }
            });
                   
            slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){
                public void onDrawerClosed(){
                	
                	// Closing the toolbar also closes the pages drawer, so the upper drawer never
                	// stays open on its own.
                	closePages(pagesDrawer);

                    }
            });

            pagesDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){
                public void onDrawerOpened(){
                	
                    	
                	
                    }
            });
                   
            pagesDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){
                public void onDrawerClosed(){

                	
                    }
            });
     
            ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                	// position is 0-based; for a colour, currentColorSelection keeps it so
                	// RemoveEraserMode can restore the same colour later.
                	currentPage=position+1;
                	
                	if(IsPagesMenu==0)
                	{
                    		currentColorSelection=position;
                    		// Copying defaultPaint drops the eraser shader, any effect mask filter
                    		// or gradient and the colour filter before the new colour is set; the
                    		// width comes from defaultPaint. For example, position 6 gives
                    		// rgb(255, 128, 0).
                    		mPaint.reset();
                    	    mPaint.set(defaultPaint);
                            switch (position)
                        	{
                	                case 0: mPaint.setColor(Color.BLACK);break;
                	                case 1: mPaint.setColor(Color.rgb(128, 0, 0));break;
                	                case 2: mPaint.setColor(Color.BLUE);break;
                	                case 3: mPaint.setColor(Color.GREEN);break;
                	                case 4: mPaint.setColor(Color.GRAY);break;
                	                case 5: mPaint.setColor(Color.MAGENTA);break;
                	                case 6: mPaint.setColor(Color.rgb(255, 128, 0));break;
                	                case 7: mPaint.setColor(Color.rgb(255, 0, 255));break;
                	                case 8: mPaint.setColor(Color.rgb(255, 0, 128));break;
                	                case 9: mPaint.setColor(Color.RED);break;
                	                case 10: mPaint.setColor(Color.rgb(128, 0, 255));break;
                	                case 11: mPaint.setColor(Color.WHITE);break;
                	                case 12: mPaint.setColor(Color.YELLOW);break;        	

               			}
                	}
                	else
                	{
                    	// Positions 0 to 16 map to bg1 to bg17 and positions 17 to 22 map to bg19
                    	// to bg24, matching DrawingIcons.
                    	switch (position)
                    	{
		                	case 0: PageForDrawing=R.drawable.bg1;
                		                ColorPageForDrawing=R.drawable.bg1;
                		                break;
                	            	case 1: PageForDrawing=R.drawable.bg2;
                	                	ColorPageForDrawing=R.drawable.bg2;
                	                	break;
                	                case 2: PageForDrawing=R.drawable.bg3;
                	                	ColorPageForDrawing=R.drawable.bg3;
                	                	break;
                	                case 3: PageForDrawing=R.drawable.bg4;
                	                	ColorPageForDrawing=R.drawable.bg4;
                	                	break;
                	                case 4: PageForDrawing=R.drawable.bg5;
		                            	ColorPageForDrawing=R.drawable.bg5;
		                                break;
					        case 5: PageForDrawing=R.drawable.bg6;
					                ColorPageForDrawing=R.drawable.bg6;
					                break;
					        case 6: PageForDrawing=R.drawable.bg7;
							ColorPageForDrawing=R.drawable.bg7;
							break;
					        case 7: PageForDrawing=R.drawable.bg8;
							ColorPageForDrawing=R.drawable.bg8;
							break;
					        case 8: PageForDrawing=R.drawable.bg9;
							ColorPageForDrawing=R.drawable.bg9;
							break;
					        case 9: PageForDrawing=R.drawable.bg10;
							ColorPageForDrawing=R.drawable.bg10;
							break;
					        case 10: PageForDrawing=R.drawable.bg11;
						         ColorPageForDrawing=R.drawable.bg11;
						         break;
	                        
		                    	case 11: PageForDrawing=R.drawable.bg12;
					         ColorPageForDrawing=R.drawable.bg12;
				                 break;
		                    	case 12: PageForDrawing=R.drawable.bg13;
		                		 ColorPageForDrawing=R.drawable.bg13;
		        				 break;
		                    	case 13: PageForDrawing=R.drawable.bg14;
		                		 ColorPageForDrawing=R.drawable.bg14;
		        				 break;
		                    	case 14: PageForDrawing=R.drawable.bg15;
		                		 ColorPageForDrawing=R.drawable.bg15;
		        				 break;
					        case 15: PageForDrawing=R.drawable.bg16;
						         ColorPageForDrawing=R.drawable.bg16;
			                         break;
					        case 16: PageForDrawing=R.drawable.bg17;
		                		 ColorPageForDrawing=R.drawable.bg17;
		        				 break;
		                    	case 17: PageForDrawing=R.drawable.bg19;
		                		 ColorPageForDrawing=R.drawable.bg19;
		        				 break;
		                    	case 18: PageForDrawing=R.drawable.bg20;
		                	 ColorPageForDrawing=R.drawable.bg20;
		        			 break;
		                    	case 19: PageForDrawing=R.drawable.bg21;
		                		 ColorPageForDrawing=R.drawable.bg21;
		        				 break;
		                    	case 20: PageForDrawing=R.drawable.bg22;
		                		 ColorPageForDrawing=R.drawable.bg22;
		        				 break;
		                    	case 21: PageForDrawing=R.drawable.bg23;
	                		     ColorPageForDrawing=R.drawable.bg23;
	        			     break;
		                    	case 22: PageForDrawing=R.drawable.bg24;
		                		 ColorPageForDrawing=R.drawable.bg24;
		        				 break;
                	}
                	
	         	
	        	// Re-running onCreate builds a new MyView from the new PageForDrawing, so the
	        	// current strokes are replaced by a fresh copy of the chosen page. The drawers,
	        	// listeners and banner are rebuilt and a new randomFileName is drawn. Nothing in
	        	// onCreate reads the "Pages" entry.
	        	Bundle savedInstanceState = new Bundle();
	            	savedInstanceState.putString("Pages","2");
	            
	            	onCreate(savedInstanceState);
                	}
                	
                	// Records the brush colour after either branch. After a page pick, mPaint is
                	// the new paint that onCreate built from the previous colorName, so the colour
                	// carries over.
                	colorName = mPaint.getColor();

                    	if(pagesDrawer.isOpened())
                    	{
                    		closePages(pagesDrawer);
                    	}

                }	
            });

            final ImageButton Effects = (ImageButton) slidingDrawer.findViewById(R.id.Effects);
            Effects.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                	if(rubberMode==1)
                	{
                		RemoveEraserMode();
                		rubberMode=0;
                	}
                	
                	// Effects cycle from 0 to 8. The starting value 7 goes to 8 on the first
                	// press, and 8 goes to 9, which wraps to 0. The toast shows the new number,
                	// and onDraw applies it on the next redraw.
                	porterEffects=porterEffects+1;
                	
                	if(porterEffects==9)
                	{
                		porterEffects=0;
                	}
     

                    	Toast.makeText(getBaseContext(),  
                            ""+porterEffects, Toast.LENGTH_SHORT).show();

                    	if(pagesDrawer.isOpened())
                    	{
                    		closePages(pagesDrawer);
                    	}

                }
            });
            
            final ImageButton Mail = (ImageButton) slidingDrawer.findViewById(R.id.Mail);
            Mail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {

                    if(pagesDrawer.isOpened())
                    {
                        closePages(pagesDrawer);
                    }
                            
                     // The file must be written before sharing. On failure the handler shows a
                     // toast and returns, so no chooser opens for a file that was not produced.
                     if(!myView.saveAsPng())
                     {
                         Toast.makeText(getBaseContext(),  
                         "The drawing could not be saved.", Toast.LENGTH_LONG).show();
                         return;
                     }
                            
                     // Share intent whose PNG stream points at the Drawing.png that saveAsPng just
                     // wrote; the chooser lets the user pick the receiving app.
                     Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                     emailIntent.setType("image/png");
                     emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + Environment.getExternalStorageDirectory() +"/Paint/Drawing.png"));
                     emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/Paint/Drawing.png"));
                        
                     Toast.makeText(getBaseContext(),  
                     "Please wait few seconds...", Toast.LENGTH_LONG).show();
                    
                     startActivity(Intent.createChooser(emailIntent, "Your drawing had been saved. Send your drawing via..."));

                }
            });
            
            final ImageButton Save = (ImageButton) slidingDrawer.findViewById(R.id.Save);
            Save.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                	
                	 if(pagesDrawer.isOpened())
                     {
                         closePages(pagesDrawer);
                     }
                    
                     Toast.makeText(getBaseContext(),  
                     "Please wait few seconds...", Toast.LENGTH_LONG).show();
                            
                     // Saves under this session's random name. ShowInfo reports that name only
                     // when the write succeeds. The wait toast is shown first because applyMask
                     // visits every pixel.
                     if(myView.saveAsPngWithRandomNumber(randomFileName))
                         ShowInfo(randomFileName);
                     else
                         Toast.makeText(getBaseContext(),  
                         "The drawing could not be saved.", Toast.LENGTH_LONG).show();

                }
            });
            
           // One dialog per onCreate, reused by each press of the brush button. Its size buttons
           // are looked up below before it is first shown, so they must already exist once the
           // dialog is constructed.
           final CustomizeDialog  customizeDialog = new CustomizeDialog (FingerPaint.this);
           
           final ImageButton BrushSize = (ImageButton) slidingDrawer.findViewById(R.id.Brush);
           BrushSize.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
            	// Leaves the eraser first, which restores the stored brush width and colour before
            	// the dialog offers a new size.
            	RemoveEraserMode();
            	if(pagesDrawer.isOpened())
            	{
            		closePages(pagesDrawer);
            	}

                    customizeDialog.show();
                    
                }
              });   
                     
            final ImageButton B5 = (ImageButton) customizeDialog.findViewById(R.id.B5);
            final ImageButton B4 = (ImageButton) customizeDialog.findViewById(R.id.B4);
            final ImageButton B3 = (ImageButton) customizeDialog.findViewById(R.id.B3);
            final ImageButton B2 = (ImageButton) customizeDialog.findViewById(R.id.B2);
            final ImageButton B1 = (ImageButton) customizeDialog.findViewById(R.id.B1);

            B5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                	if(pagesDrawer.isOpened())
               	    {
              		    closePages(pagesDrawer);
              	    }
                    	// Width 30 is written to mPaint, to defaultPaint and to mBrushSize, so a
                    	// later colour pick or leaving the eraser keeps it. Only this button gets
                    	// the selected icon. B4 to B1 repeat the pattern with 20, 15, 10 and 5.
                    	mPaint.setStrokeWidth(30);
                    	defaultPaint.setStrokeWidth(30);
                    	mBrushSize=30;
                    	
                    	B1.setBackgroundResource(R.drawable.brush);
                    	B2.setBackgroundResource(R.drawable.brush);
                    	B3.setBackgroundResource(R.drawable.brush);
                    	B4.setBackgroundResource(R.drawable.brush);
                    	B5.setBackgroundResource(R.drawable.brush_selected);
                        
                    	customizeDialog.dismiss();
                }
            });
            
            B4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                	if(pagesDrawer.isOpened())
           	         {
              		closePages(pagesDrawer);
              	         }
                        mPaint.setStrokeWidth(20);
                        defaultPaint.setStrokeWidth(20);
                        mBrushSize=20;
                        
                        B1.setBackgroundResource(R.drawable.brush);
                        B2.setBackgroundResource(R.drawable.brush);
                        B3.setBackgroundResource(R.drawable.brush);
                        B4.setBackgroundResource(R.drawable.brush_selected);
                        B5.setBackgroundResource(R.drawable.brush);
                        
                	customizeDialog.dismiss();
                }
            });
            
            B3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                	if(pagesDrawer.isOpened())
                	    {
                   		closePages(pagesDrawer);
                	    }
                        mPaint.setStrokeWidth(15);
                        defaultPaint.setStrokeWidth(15);
                        mBrushSize=15;
                	
                        B1.setBackgroundResource(R.drawable.brush);
                        B2.setBackgroundResource(R.drawable.brush);
                        B3.setBackgroundResource(R.drawable.brush_selected);
                        B4.setBackgroundResource(R.drawable.brush);
                        B5.setBackgroundResource(R.drawable.brush);
                	
                	customizeDialog.dismiss();
                }
            });
            
            B2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                	if(pagesDrawer.isOpened())
                	{
                		closePages(pagesDrawer);
                	}
                        mPaint.setStrokeWidth(10);
                        defaultPaint.setStrokeWidth(10);
                        mBrushSize=10;
                        
                        B1.setBackgroundResource(R.drawable.brush);
                        B2.setBackgroundResource(R.drawable.brush_selected);
                        B3.setBackgroundResource(R.drawable.brush);
                        B4.setBackgroundResource(R.drawable.brush);
                        B5.setBackgroundResource(R.drawable.brush);
                        
                	customizeDialog.dismiss();
                }
            });
            
            B1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                	 if(pagesDrawer.isOpened())
                 	{
                 		closePages(pagesDrawer);
                 	}
                         mPaint.setStrokeWidth(5);
                         defaultPaint.setStrokeWidth(5);
                         mBrushSize=5;
                         
                         
                         B1.setBackgroundResource(R.drawable.brush_selected);
                         B2.setBackgroundResource(R.drawable.brush);
                         B3.setBackgroundResource(R.drawable.brush);
                         B4.setBackgroundResource(R.drawable.brush);
                         B5.setBackgroundResource(R.drawable.brush);
                        
                	customizeDialog.dismiss();
                }
            });
            
            final ImageButton Kids = (ImageButton) slidingDrawer.findViewById(R.id.KidsMode);
            Kids.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {	
                	if(pagesDrawer.isOpened())
                	{
                		closePages(pagesDrawer);
                	}

                    // Turning kids mode on copies defaultPaint (white, current width) into mPaint,
                    // clearing the eraser and any effect filters. The colour is then randomised
                    // per stroke in touch_start, or per redraw under effect 7. Turning it off
                    // restores the chosen colour and width through RemoveEraserMode.
                    if(kidsMode==0)
                    {
                    	mPaint.reset();
                    	mPaint.set(defaultPaint);
                        kidsMode=1;

                        Toast.makeText(getBaseContext(),  
                        "Kids Mode Activated..", Toast.LENGTH_SHORT).show();
                                
                    }
                    else
                    {
                        kidsMode=0;
                        RemoveEraserMode();

                        Toast.makeText(getBaseContext(),  
                        "Kids Mode De - Activated..", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            
            final ImageButton Rubber = (ImageButton) slidingDrawer.findViewById(R.id.Rubber);
            Rubber.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                	if(pagesDrawer.isOpened())
               	    {
              		    closePages(pagesDrawer);
              	    }
                    // The flag is set before the shader is installed, so onDraw stops applying
                    // effects that would replace the eraser shader.
                    rubberMode=1;
                    myView.Rubber();
                }
            });
            
            final ImageButton Info = (ImageButton) slidingDrawer.findViewById(R.id.Info);
            Info.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // A new dialog is built on each press. It can be cancelled with back, and its
                    // close button dismisses it.
                    final Dialog dialog = new Dialog(FingerPaint.this);
                    dialog.setContentView(R.layout.imagedialog);
                    dialog.setTitle("Tools");
                    dialog.setCancelable(true);
                    ImageButton button = (ImageButton) dialog.findViewById(R.id.btnclose);
                    button.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                    dialog.dismiss();
                            }
                    });
                    dialog.show();
                }
            });
            

            final ImageButton BRZ = (ImageButton) slidingDrawer.findViewById(R.id.BRZ);            
            final ImageButton TRZ = (ImageButton) slidingDrawer.findViewById(R.id.TRZ);
            final ImageButton TLZ = (ImageButton) slidingDrawer.findViewById(R.id.TLZ);
            final ImageButton BLZ = (ImageButton) slidingDrawer.findViewById(R.id.BLZ);
                

            // Each zoom button toggles its own quarter. Switching from another quarter first
            // resets the other icons to their off state. invalidate redraws with the new
            // transform, and the next touch event uses the matching coordinate mapping.
            TLZ.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	
                	if(pagesDrawer.isOpened())
                	{
                		closePages(pagesDrawer);
                	}
                    if(ZoomIn!=1)
                    {   
                    	BRZ.setBackgroundResource(R.drawable.zoombottomright);
                        BLZ.setBackgroundResource(R.drawable.zoombottomleft);
                        TLZ.setBackgroundResource(R.drawable.zoomontopleft);
                        TRZ.setBackgroundResource(R.drawable.zoomtopright);
                        
                        ZoomIn=1;
                        myView.invalidate();
                    }
                    else
                    {
                    	TLZ.setBackgroundResource(R.drawable.zoomtopleft);
                        ZoomIn=0;
                        myView.invalidate();
                    }
                }
            });  
            
            TRZ.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	
                	if(pagesDrawer.isOpened())
                	{
                		closePages(pagesDrawer);
                	}
                    
                	if(ZoomIn!=2)
                    {   
                        BRZ.setBackgroundResource(R.drawable.zoombottomright);
                        BLZ.setBackgroundResource(R.drawable.zoombottomleft);
                        TLZ.setBackgroundResource(R.drawable.zoomtopleft);
                        TRZ.setBackgroundResource(R.drawable.zoomontopright);
                        
                        ZoomIn=2;
                        myView.invalidate();
                    }
                    else
                    {
                        TRZ.setBackgroundResource(R.drawable.zoomtopright);
                        ZoomIn=0;
                        myView.invalidate();
                    }
                }
            });   
            
            BLZ.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	
                	if(pagesDrawer.isOpened())
                	{
                		closePages(pagesDrawer);
                	}

                	if(ZoomIn!=3)
                    {   
                        BRZ.setBackgroundResource(R.drawable.zoombottomright);
                        TLZ.setBackgroundResource(R.drawable.zoomtopleft);
                        TRZ.setBackgroundResource(R.drawable.zoomtopright);
                        
                        BLZ.setBackgroundResource(R.drawable.zoomonbottomleft);
                        ZoomIn=3;
                        myView.invalidate();
                    }
                    else
                    {
                        BLZ.setBackgroundResource(R.drawable.zoombottomleft);
                        ZoomIn=0;
                        myView.invalidate();
                    }
                }
            });
            
            BRZ.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	
                    if(pagesDrawer.isOpened())
                    {
                        closePages(pagesDrawer);
                    }
                	
                	if(ZoomIn!=4)
                    {   
                    	BLZ.setBackgroundResource(R.drawable.zoombottomleft);
                        TLZ.setBackgroundResource(R.drawable.zoomtopleft);
                        TRZ.setBackgroundResource(R.drawable.zoomtopright);
                        
                        BRZ.setBackgroundResource(R.drawable.zoomonbottomright);
                        ZoomIn=4;
                        myView.invalidate();
                    }
                    else
                    {
                        BRZ.setBackgroundResource(R.drawable.zoombottomright);
                        ZoomIn=0;
                        myView.invalidate();
                    }
                }
            });   
            

                // onCreate runs again after a page pick, so the previous banner is destroyed
                // before a new one is created. The ad unit id comes from a string resource.
                if(adView!=null)
                    adView.destroy();
                adView = new AdView(this);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(getResources().getText(R.string.adId).toString());
                relativeLayout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();

               // Start loading the ad in the background.
                adView.loadAd(adRequest);
       
            // relativeLayout replaces the inflated layout as the content. The toolbar drawer is
            // then opened with its fade so the tools are visible at start.
            setContentView(relativeLayout, rlp);
            
            openPages(slidingDrawer);
    }

    /**
     * Rebuilds mPaint from defaultPaint, which clears any shader, colour filter and mask filter,
     * including the eraser's. It then restores the brush size, on defaultPaint too so that a
     * colour picked next keeps it, and the last chosen colour. The colour table must stay in
     * step with the one in the gallery click handler.
     */
    public void RemoveEraserMode()
    {
		// Clearing the flag lets onDraw apply the current effect again on the next redraw.
		rubberMode=0;
		defaultPaint.setStrokeWidth(mBrushSize);
		mPaint.reset();
	    mPaint.set(defaultPaint);
	    mPaint.setStrokeWidth(mBrushSize);
		
		switch (currentColorSelection)
    	{
        case 0: mPaint.setColor(Color.BLACK);break;
        case 1: mPaint.setColor(Color.rgb(128, 0, 0));break;
        case 2: mPaint.setColor(Color.BLUE);break;
        case 3: mPaint.setColor(Color.GREEN);break;
        case 4: mPaint.setColor(Color.GRAY);break;
        case 5: mPaint.setColor(Color.MAGENTA);break;
        case 6: mPaint.setColor(Color.rgb(255, 128, 0));break;
        case 7: mPaint.setColor(Color.rgb(255, 0, 255));break;
        case 8: mPaint.setColor(Color.rgb(255, 0, 128));break;
        case 9: mPaint.setColor(Color.RED);break;
        case 10: mPaint.setColor(Color.rgb(128, 0, 255));break;
        case 11: mPaint.setColor(Color.WHITE);break;
        case 12: mPaint.setColor(Color.YELLOW);break;        	
		}
    }
   
    /**
     * onCreate always creates a banner, so one exists to release here before the activity is torn
     * down.
     */
    @Override
    public void onDestroy() {
        adView.destroy();

        super.onDestroy();
    }
    
    /**
     * Reports the saved file name, built the same way as in saveAsPngWithRandomNumber. The OK
     * listener is empty because the dialog button already dismisses the alert.
     */
    public void ShowInfo(String randomFileName)
    {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Drawing Saved...");
		alertDialog.setMessage("The image has been saved in the 'Paint' folder of your SDCard with the name Drawing" + randomFileName + ".png");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int which) {
		   }
		});
		alertDialog.show();
	}
  
    /**
     * Drawing surface. mBitmap is the page background, and full and rubber refer to that same
     * bitmap object. result is a second copy of the page that mCanvas paints committed strokes
     * into.
     */
    public class MyView extends View 
    {    
            Bitmap _scratch;
            public float oldX=0;
            public float oldY=0;
            private Bitmap  mBitmap;
            Bitmap full;
            Bitmap rubber;
            private Canvas  mCanvas;
            private Path    mPath;
            private Paint   mBitmapPaint;
            Bitmap result;
            
	    public MyView(Context c) 
	    {
                        super(c);
                        getResources().getConfiguration();
                        // The page is decoded and scaled to screen size twice, without filtering.
                        // mBitmap is shown as the background and sampled by the eraser, while
                        // result, built below, receives strokes.
                        mBitmap = Bitmap.createScaledBitmap(
                        BitmapFactory.decodeResource(getResources(),PageForDrawing, opt),ScreenWidth, ScreenHeight, false);
                        full=mBitmap;
                        rubber=mBitmap;
                        mCanvas = new Canvas(mBitmap);    	   	
                        mPath = new Path();
                        mBitmapPaint = new Paint();

                        result = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),PageForDrawing,
                        opt), ScreenWidth, ScreenHeight, false);
                        // mCanvas ends up bound to result, so touch handlers never paint into
                        // mBitmap.
                        mCanvas = new Canvas(result);
	    }
                
	    public void reset()
            {
                        invalidate();
            }
                
	    @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) 
            {
                        super.onSizeChanged(w, h, oldw, oldh);

            }
               
	    @Override
            protected void onDraw(Canvas canvas) 
            {
                    int itmp;
                                 
                    // translate then scale puts a bitmap point (x, y) at (2x + tx, 2y + ty). In
                    // case 2 on a 480 px wide screen, tx is -480, so bitmap x 240 lands at 0 and x
                    // 480 lands at 480, showing the right half.
                    switch (ZoomIn)
                    {
                            case 0:break;
                            case 1://Full Zoom to Top-Left
                                    canvas.translate(0, 0);
                                    canvas.scale(2f, 2); 
                                    break;

                            case 2://Full Zoom to Top-Right
                                    canvas.translate(-ScreenWidth, 0);
                                    canvas.scale(2f, 2); 
                                    break;

                            case 3://Full Zoom to Bottom-Left
                                    // The vertical shift is 98.2% of the screen height in integer
                                    // steps: 800 gives 78560 / 100 = 785. Bitmap rows from about
                                    // 392 downward are then shown.
                                    itmp=(int)(ScreenHeight*98.2)/100;
                                    canvas.translate(0, -itmp);
                                    canvas.scale(2f, 2); 
                                    break;

                            case 4: //Full Zoom to Bottom-Right
                                    itmp=(int)(ScreenHeight*98.2)/100;
                                    canvas.translate(-ScreenWidth, -itmp);
                                    canvas.scale(2f, 2); 
                                    break;
                    }    
                    
                    // Effect 7 picks a new colour on every redraw, with each component from 1 to
                    // 254. Move segments committed between redraws therefore change colour along a
                    // stroke.
                    if(porterEffects==7)
                    {
                        Random rand = new Random();
                        mPaint.setColor(Color.rgb(rand.nextInt(254)+1, rand.nextInt(254)+1, rand.nextInt(254)+1));  	
                    }

                    // DARKEN holds only for this pass and is cleared at the end. Strokes that
                    // touch handlers commit between redraws therefore use the default mode, while
                    // the stroke layer shown here keeps the darker value per channel over the
                    // background.
                    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                    
                    // The switch is skipped in eraser mode so the bitmap shader stays. Whatever it
                    // sets stays on mPaint and also shapes the strokes that are committed next.
                    // Cases 1, 2 and 5 keep any shader already set; cases 3 and 8 clear the mask
                    // filter.
                    if(rubberMode==0)
                    {
                    switch (porterEffects)
                    {
                            case 0: mPaint.setShader(null);
                                           mEmboss=new EmbossMaskFilter(new float[] { 1, 1, 1 },0.4f, 6, 3.5f);
                                           mPaint.setMaskFilter(mEmboss);
                                           break;	

                            case 1: mBlur = new BlurMaskFilter(15, BlurMaskFilter.Blur.INNER);
                                           mPaint.setMaskFilter(mBlur);
                                           break;

                            case 2: mBlur = new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID);
                                           mPaint.setMaskFilter(mBlur);
                                           break;


                            case 3:
                                           mPaint.setMaskFilter(null);
                                            Random rand = new Random();

                                            // The gradient runs from the last touch point to twice
                                            // the view size and repeats. It ends in a random
                                            // colour in kids mode and in white otherwise.
                                            if(kidsMode==1)
                                            mPaint.setShader(new LinearGradient(mX, mY, getWidth()*2, getHeight()*2, mPaint.getColor(), Color.rgb(rand.nextInt(254)+1, rand.nextInt(254)+1, rand.nextInt(254)+1), Shader.TileMode.REPEAT));
                                            else
                                            mPaint.setShader(new LinearGradient(mX, mY, getWidth()*2, getHeight()*2, mPaint.getColor(), Color.WHITE, Shader.TileMode.REPEAT));
                                           break;

                            case 4: mPaint.setShader(null);
                                           mBlur = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
                                           mPaint.setMaskFilter(mBlur);
                                         break;

                            case 5: mEmboss=new EmbossMaskFilter(new float[] { 1, 1, 1 }, 1f, 6, 3.5f);
                                           mPaint.setMaskFilter(mEmboss);
                                           break;

                            case 6: mPaint.setShader(null);
                                           mPaint.setMaskFilter(null);
                                           break;

                            case 7:mPaint.setShader(null);
                                   mPaint.setMaskFilter(null);
                                   break;

                            case 8 : mPaint.setMaskFilter(null);

                                            Random rand1 = new Random();
                                            if(kidsMode==1)
                                                mPaint.setShader(new RadialGradient(8, 80, 90, mPaint.getColor(), Color.rgb(rand1.nextInt(254)+1, rand1.nextInt(254)+1, rand1.nextInt(254)+1), Shader.TileMode.MIRROR));

                                            else
                                                mPaint.setShader(new RadialGradient(8, 80, 90, mPaint.getColor(), Color.WHITE, Shader.TileMode.MIRROR));
                                            break;
                        }
            }
                    // Draw order is page background, then the live path, then the stroke layer
                    // with the brush paint.
                    canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
                    canvas.drawPath(mPath, mPaint);

                    Matrix matrix = new Matrix();
                    canvas.drawBitmap(result, matrix, mPaint);
                    mPaint.setXfermode(null);
           }

		private final void Full()
		{
    			mPaint.setShader(new BitmapShader(full,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP));
        		mPaint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.DST ));
		}
		
		/**
		 * Width 20 goes to both paints, but mBrushSize is untouched, so leaving the eraser
		 * restores the earlier size. The shader samples rubber, the original page, so erasing
		 * strokes repaint the page's own pixels into the stroke layer; CLAMP extends the edge
		 * pixels. With DST mode the filter colour is discarded and the shader output passes
		 * through.
		 */
		private final void Rubber()
		{	
    			mPaint.setStrokeWidth(20);
    			defaultPaint.setStrokeWidth(20);
    			mPaint.setShader(new BitmapShader(rubber,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP));        		
    			mPaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.DST ));
                }
         
        /**
         * Always writes Paint/Drawing.png, overwriting the last export; the Mail button then
         * attaches this file. Returns false when the file could not be written.
         */
        public boolean saveAsPng() {
            OutputStream os;
            try {
                if (!APP_FILE_PATH.exists())
                    APP_FILE_PATH.mkdirs();
                 
                os = new FileOutputStream(new File(APP_FILE_PATH + "/Drawing" + ".png"));
                 
        		// The exported image combines the stroke layer's colours with the page's red
        		// channel as alpha.
        		Bitmap b = applyMask(result,rubber);
           	    
				// compress returns false when encoding fails. The stream is closed before that
				// result is returned.
				boolean saved = b.compress(Bitmap.CompressFormat.PNG, 100, os);
				os.close();
				return saved;
            } catch (IOException e)
            {
                    Log.e("combineImages", "problem combining images",e);
                    return false;
            }
     }
        
         
        /**
         * Writes Paint/Drawing<randomNumber>.png. randomFileName is chosen once per onCreate, so
         * repeated saves in a session overwrite the same file. Returns false when the file could
         * not be written.
         */
        public boolean saveAsPngWithRandomNumber(String randomNumber) {
            OutputStream os;
            try {
                if (!APP_FILE_PATH.exists())
                    APP_FILE_PATH.mkdirs();
                 
                // For example, randomNumber "7" writes Paint/Drawing7.png.
                os = new FileOutputStream(new File(APP_FILE_PATH + "/Drawing"+randomNumber+".png"));
                 
        		Bitmap b = applyMask(result,rubber);
           	    
				boolean saved = b.compress(Bitmap.CompressFormat.PNG, 100, os);
				os.close();
				return saved;
            } catch (IOException e)
            {
                    Log.e("combineImages", "problem combining images",e);
                    return false;
            }
     }
        
  

        /**
         * Returns a new bitmap whose alpha is the mask pixel's red value and whose RGB is the tile
         * pixel's. A white mask pixel over tile (10, 20, 30) gives opaque (10, 20, 30), and a mask
         * red of 0 gives a fully transparent pixel. The tile is copied as a mutable ARGB_8888
         * bitmap so setPixel is allowed, and the source stays unchanged. The loop covers
         * ScreenWidth by ScreenHeight one pixel at a time (480 by 800 is 384,000 pixels), so both
         * bitmaps must be at least screen-sized.
         */
        private Bitmap applyMask(Bitmap tileBitmap, Bitmap maskBitmap) 
        {
        	Bitmap workingBitmap = tileBitmap.copy( Bitmap.Config.ARGB_8888, true );
        	    	  
        	for ( int x = 0; x < ScreenWidth; x++ )
        	{
        		for ( int y = 0; y < ScreenHeight; y++ )
        		{
        			int maskPixel = maskBitmap.getPixel( x, y );
        			int tilePixel = tileBitmap.getPixel( x, y );
        			
        			int newPixel = Color.argb(Color.red(maskPixel),Color.red(tilePixel), Color.green(tilePixel), Color.blue(tilePixel));
        			workingBitmap.setPixel(x,y,newPixel);
        		}
        	}

      	  	
			return workingBitmap;
			
        }

                
        /**
         * Last accepted touch point, which is also where effect 3's gradient starts. Moves shorter
         * than TOUCH_TOLERANCE pixels on both axes are not taken.
         */
        private float mX, mY;
        private static final float TOUCH_TOLERANCE = 4;
               
        private void touch_start(float x, float y) 
        {
                // In kids mode (not effect 7), nextFloat gives [0, 1), so the width lies in [1,
                // 26) and values below 10 are raised to 10. For example, 0.2 gives 6, raised to
                // 10, and 0.8 gives 21. Colour components fall from 1 to 254.
                if(porterEffects!=7 && kidsMode==1)
                {
                Random rand = new Random();
                float i = rand.nextFloat() * (25) + 1;
                if(i<10)
                {
                i=10;
                }
                mPaint.setStrokeWidth(i);
                defaultPaint.setStrokeWidth(i);	
                colorName=Color.argb(255, rand.nextInt(254)+1, rand.nextInt(254)+1, rand.nextInt(254)+1);
                mPaint.setColor(Color.rgb(rand.nextInt(254)+1, rand.nextInt(254)+1, rand.nextInt(254)+1));  
                }
                    
                // Each touch-down restarts the path at the touch point and stores it as the last
                // accepted point.
                mPath.reset();
                mPath.moveTo(x, y);
                mCanvas.drawPath(mPath, mPaint);
                mX = x;
                mY = y;
                
                invalidate();
                
        }
        
        private void touch_move(float x, float y) 
        {
                float dx = Math.abs(x - mX);
                float dy = Math.abs(y - mY);
                
                // Small jitter adds no segment and leaves mX and mY in place. quadTo uses the
                // previous point as control and the midpoint as end: from (100, 100) to (110, 104)
                // the curve ends at (105, 102). The path is only drawn live until touch_up commits
                // it.
                if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) 
                {
                
                mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
                mX = x;
                mY = y;

                }
        }
        
        private void kidstouch_move(float x, float y) 
        {
                float dx = Math.abs(x - mX);
                float dy = Math.abs(y - mY);
                
                // Absolute values are never negative, so every move event is taken. Each segment
                // is committed into the stroke layer at once and the path restarts at the new
                // point, which lets effect 7's per-redraw colour show per segment.
                if (dx >= 0 || dy >= 0) 
                {
                
                mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
                mX = x;
                mY = y;
                
                
                mCanvas.drawPath(mPath, mPaint);
                mPath.reset();
                mPath.moveTo(x, y);
                                
                invalidate();


                }
        }
        
        private void touch_up() 
        {

                // lineTo closes the gap from the last curve end, which is a midpoint, to the last
                // accepted point before the stroke is committed into the stroke layer.
                mPath.lineTo(mX, mY);
                mCanvas.drawPath(mPath, mPaint);
                // kill this so we don't double draw
                mPath.reset();
               
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) 
        {
                float x,y;

                // Reverses onDraw's transform: bitmap coordinate = (screen - t) / 2. In case 2 on
                // a 480 px screen, a touch at x 0 maps to 240. Cases 3 and 4 use the 98.2% offset
                // as an unrounded float.
                switch (ZoomIn)
                {
                        case 1: 
                                x=event.getX(); 
                                y=event.getY();
                                x=event.getX()/2;
                                y=event.getY()/2;
                        break;

                        case 2: 
                                x=event.getX();
                                y=event.getY();
                                x=(ScreenWidth+event.getX())/2;
                                y=(event.getY())/2;
                        break;

                        case 3: 
                                x=event.getX();
                                y=event.getY();
                                x=event.getX()/2;
                                y=(float)((ScreenHeight *98.2)/100+event.getY())/2;
                        break;

                        case 4: 
                                x=event.getX();
                                y=event.getY();
                                x=(ScreenWidth+event.getX())/2;
                                y=(float)((ScreenHeight *98.2)/100+event.getY())/2;
                        break;

                        default:
                                x=event.getX();
                                y=event.getY();
                }

                // Down starts a stroke, move extends it (segment by segment under effect 7), and
                // up commits it. Returning true keeps the rest of the gesture coming to this view.
                switch (event.getAction()) 
                {
                    case MotionEvent.ACTION_DOWN:
                        touch_start(x, y);
                        invalidate();
                        break;
                            
                    case MotionEvent.ACTION_MOVE:
                        if(porterEffects==7)
                            kidstouch_move(x, y);
                        else
                            touch_move(x, y);
                        invalidate();
                        break;
                            
                    case MotionEvent.ACTION_UP:
                        touch_up();
                        invalidate();
                        break;
                }
                return true;
       }
      
    }

    /**
     * Feeds the gallery with colour swatches or page thumbnails, depending on IsPagesMenu at the
     * moment each method is called.
     */
    public class ImageAdapter extends BaseAdapter 
    {
    		int imageBackground;
    		private Context ctx;
            
            // Constructor
            public  ImageAdapter(Context c)
            {

                    ctx = c;
            }

            public int getCount()  {

                	// 13 items for colours and 23 for pages; getView indexes the same array, so
                	// the two must agree.
                	if(IsPagesMenu==0)
                		return ColorIcons.length;
                	else
                		return DrawingIcons.length;
            }

            public Object getItem(int position)  {

                    return position;

            }

            public long getItemId(int position)  {

                    return position;

            }


            public View getView(int position, View convertView, ViewGroup parent) 
            {
                    // A new 75 by 75 pixel image view is made on every call, with the icon scaled
                    // down to fit inside it.
                    ImageView iv = new ImageView(ctx);

                    if(IsPagesMenu==0)
                	iv.setImageResource(ColorIcons[position]);
                    else
                    	iv.setImageResource(DrawingIcons[position]);

                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    iv.setLayoutParams(new Gallery.LayoutParams(75, 75));

                   return iv;
  
            }
    }
 
    public void onResume()
    { 
    	super.onResume();
   	}
    
    public void onPause()
    { 
    	super.onPause();
   	}
    
    /**
     * Clearing first cancels any running animation so the fade restarts from its beginning.
     */
    private void Alpha(View v)
    {     		
	  Animation alpha = AnimationUtils.loadAnimation(this,R.anim.alpha);
	    v.clearAnimation();
	    v.startAnimation(alpha);
    }

    public void openPages(SlidingDrawer sd)
    { 
	  	// The fade-in starts together with the drawer's open slide.
	  	Animation a = AnimationUtils.loadAnimation(this,R.anim.alpha);
	    sd.clearAnimation();
	    sd.startAnimation(a);
	    sd.animateOpen();
	    
	 
    }
    
    public void closePages(SlidingDrawer sd)
    { 
    
	  	// The drawer closes only when the fade-out ends, so isOpened stays true during the fade.
	  	// The colours and backgrounds buttons rely on this to act as toggles.
	  	Animation a = AnimationUtils.loadAnimation(this,R.anim.reversealpha);
	    sd.clearAnimation();
	    sd.startAnimation(a);
	    
              a.setAnimationListener(new Animation.AnimationListener() 
              {
                  public void onAnimationEnd(Animation animation) 
                  {sd.close();}
              
                  public void onAnimationRepeat(Animation animation) {}
              
                  public void onAnimationStart(Animation animation) {}
              });

    }

}
