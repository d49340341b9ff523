/*
 * Lets the user reshape a face in a photo, tint it, and decorate it, then saves the result. The
 * picture named by the "url" argument is loaded into three stacked layers sized to it: the image,
 * a frame overlay and a sticker layer. A slider runs a background WarpTask that calls the native
 * face, eye or nose warp. Shared bitmap fields pass each result between warps, filters, reset and
 * preview: original, bitmap (shown), filterbitmap (base for filters) and warpbitmap (base for the
 * current warp tool). onCreate must read the argument before onCreateView loads the picture;
 * onDoneClick draws the whole layout into one bitmap, saves it, and moves on to DoneFragment.
 */
package torvanor.bodyshapeedit;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.elverix.face.stretch.JNILibCurve;

import torvanor.bodyshapeedit.adapter.CategoryListAdapter1;
import torvanor.bodyshapeedit.adapter.RecyclerAdaptor;
import torvanor.bodyshapeedit.adapter.RecyclerFilter;
import torvanor.bodyshapeedit.adapter.RecyclerFrame;
import torvanor.bodyshapeedit.baseclass.BaseActivity;
import torvanor.bodyshapeedit.component.DemoStickerView;
import torvanor.bodyshapeedit.component.StickerImageView;
import torvanor.bodyshapeedit.component.StickerView1;
import torvanor.bodyshapeedit.utility.AppUtilityMethods;
import torvanor.bodyshapeedit.utility.ImageUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.insta.InstaFilter;

/**
 * Fragment whose host must be a MainActivity that is also a BaseActivity, because onCreateView and
 * onDoneClick cast getActivity() to both.
 */
public class FaceEditActivity extends Fragment
{
	private RecyclerView mRecyclerView;
	private RecyclerView frame;
	private RecyclerView filter;
	private RecyclerView.LayoutManager mLayoutManager;
	private RecyclerView.LayoutManager mLayoutframe;
	private RecyclerView.LayoutManager mLayoutfilter;
	private ArrayList<View> mStickerViews;
	private StickerView1 mCurrentView;
	RecyclerAdaptor mAdapter;
	private RecyclerFrame mframe;
	private RecyclerFilter mfilter;
	/**
	 * Filter titles by index; the index a RecyclerFilter click reports is passed to
	 * FilterHelper.getFilter, and imagefilter below holds the matching thumbnails, 18 entries
	 * each.
	 */
	private final int[] TITLESfilter = { R.string.filter_normal,
			R.string.filter_amaro, R.string.filter_rise,
			R.string.filter_hudson, R.string.filter_xproii,
			R.string.filter_sierra, R.string.filter_lomo,
			R.string.filter_earlybird, R.string.filter_sutro,
			R.string.filter_toaster, R.string.filter_brannan,
			R.string.filter_inkwell, R.string.filter_walden,
			R.string.filter_hefe, R.string.filter_valencia,
			R.string.filter_nashville, R.string.filter_1977,
			R.string.filter_lordkelvin };

	GPUImage gpuImage;
	/**
	 * The picture on screen: the last warp result, with shownfilter over it when one is set.
	 */
	Bitmap bitmap;
	/**
	 * Base that filters are applied to; it holds the latest warp result, so a new filter replaces
	 * the old one instead of stacking on it.
	 */
	Bitmap filterbitmap;
	/**
	 * Base that each slider move warps; set when a warp tool is chosen, so moves of the same tool
	 * never compound.
	 */
	Bitmap warpbitmap;
	/**
	 * Filter currently shown, re-applied after every warp; null when none has been chosen or after
	 * reset.
	 */
	InstaFilter shownfilter;
	/**
	 * Untouched loaded picture, used by reset and by holding the preview button.
	 */
	Bitmap original;
	ImageView mainimageview;
	ImageView frameimage;
	ImageUtility imageUtility;
	JNILibCurve jniLibCurve;
	SeekBar seekbar;
	Bitmap layoutCapture;
	RelativeLayout mainlayout;
	ImageView preview;
	/**
	 * Result of registering the face with the native library in onCreateView.
	 */
	boolean faceDetected;
	ProgressBar progressBar;
	private ImageView reset;
	AppUtilityMethods appUtilityMethods;

	/**
	 * Frame overlays by index; the RecyclerFrame callback sets frameimage to the entry at the
	 * clicked position.
	 */
	int[] frameResources = { R.mipmap.frame1, R.mipmap.frame2, R.mipmap.frame3,
			R.mipmap.frame4, R.mipmap.frame5, R.mipmap.frame6, R.mipmap.frame7,
			R.mipmap.frame8, R.mipmap.frame9, R.mipmap.frame10,
			R.mipmap.frame11, R.mipmap.frame12, R.mipmap.frame13,
			R.mipmap.frame14, R.mipmap.frame15, R.mipmap.frame16,
			R.mipmap.frame17, R.mipmap.frame18, R.mipmap.frame19,
			R.mipmap.frame20, R.mipmap.frame21, R.mipmap.frame22,
			R.mipmap.frame23, R.mipmap.frame24, R.mipmap.frame25,
			R.mipmap.frame26, R.mipmap.frame27, R.mipmap.frame28,
			R.mipmap.frame29, R.mipmap.frame30, R.mipmap.frame31,
			R.mipmap.frame32, R.mipmap.frame33, R.mipmap.frame34,
			R.mipmap.frame35, R.mipmap.frame36, R.mipmap.frame37,
			R.mipmap.frame38, R.mipmap.frame39, R.mipmap.frame40,
			R.mipmap.frame41, R.mipmap.frame42, R.mipmap.frame43,
			R.mipmap.frame44, R.mipmap.frame45, R.mipmap.frame46,
			R.mipmap.frame47, R.mipmap.frame48, R.mipmap.frame49,
			R.mipmap.frame50 };
	private final int[] imagefilter = { R.drawable.image1, R.drawable.image2,
			R.drawable.image3, R.drawable.image4, R.drawable.image5,
			R.drawable.image6, R.drawable.image7, R.drawable.image8,
			R.drawable.image9, R.drawable.image10, R.drawable.image3,
			R.drawable.image4, R.drawable.image5, R.drawable.image6,
			R.drawable.image7, R.drawable.image8, R.drawable.image9,
			R.drawable.image10 };
	/**
	 * Source picture path, taken from the arguments in onCreate and passed on to DoneFragment
	 * after saving.
	 */
	String url;
	/**
	 * Static, so the static show method can reach it from other classes; each onCreate replaces it
	 * with a new instance.
	 */
	public static com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
	public static InterstitialAd interstitialAdFB;

	/**
	 * Face (0) and Nose (2) allow strength up to 12, Eye (1) and other positions up to 8. Once the
	 * seekbar listener is attached, moving progress back to zero fires onProgressChanged, which
	 * runs a zero-strength WarpTask and shows an unchanged copy of warpbitmap.
	 */
	void setMaxProgress(int position)
	{
		if (position==0 || position==2)
		{
			seekbar.setProgress(0);
			seekbar.setMax(12);
		}
		else
		{
			seekbar.setMax(8);
			seekbar.setProgress(0);		}

	}

	/**
	 * Panel listing the stickers of one category; showPanel and hidePanel slide it in and out.
	 */
	@SuppressLint("ResourceType")
	@BindView(R.id.liststicker)RelativeLayout liststicker;
	/**
	 * getArguments() must return a bundle with "url", or this throws before onCreateView can load
	 * the picture.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url= getArguments().getString("url");
		appUtilityMethods =  AppUtilityMethods.getInstance();
		imageUtility=ImageUtility.getInstance();
		mStickerViews=new ArrayList<>();

		// The AdMob interstitial starts loading here so it may be ready before the user presses
		// done.
		mInterstitialAdMob = createAdmobInterstitial();
		loadAdmobAd();
	}

	/**
	 * Layer, sized to the picture, that holds the StickerView1 stickers.
	 */
	private RelativeLayout stickertext;
	protected RecyclerView rvFrames;
	protected RecyclerView rvFramesCategory;
	/**
	 * Sticker category panel; menu position 4 slides it in and the other menu positions slide it
	 * out.
	 */
	protected RelativeLayout rvFramesCont;
	private ImageView btnServerFrames;

	/**
	 * Sets up the toolbar, full-screen window and every view. It loads the picture, registers the
	 * face with the native library, and wires the menu, frame, filter, slider and preview
	 * listeners, which then share the bitmap fields.
	 */
	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater,  @Nullable ViewGroup container,	@Nullable Bundle savedInstanceState) {

		((MainActivity) getActivity()).getSupportActionBar().show();
		((BaseActivity)getActivity()).showMenuDone(true);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
		((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		View view=inflater.inflate(R.layout.face_edit,container,false);
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ButterKnife.bind(getActivity(),view);
		liststicker= view.findViewById(R.id.liststicker);
		reset=view.findViewById(R.id.reset);
		progressBar=view.findViewById(R.id.progressBar);
		stickertext= view.findViewById(R.id.stickertext);
		rvFramesCont = view.findViewById(R.id.rvFramesCont);
		btnServerFrames =view.findViewById(R.id.btnServerFrames);
		rvFrames = view.findViewById(R.id.rvFrames);

		rvFramesCategory = view.findViewById(R.id.rvFramesCategory);
		rvFramesCategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		rvFrames.setLayoutManager(new GridLayoutManager(getActivity(),3));
		
				
		// Every layer below is sized to this bitmap, so it sets the pixel size of the layout that
		// onDoneClick captures.
		original=imageUtility.getExactSizeBitmap(url, 1200,1200, false);
		// bitmap and original start as the same object; warps and filters work on copies, so
		// original keeps the loaded pixels.
		bitmap = original;

		reset.setOnClickListener(new View.OnClickListener() {
			@Override  
			public void onClick(View v) {

				// Reset takes the warps and the filter away, so the next warp or filter starts
				// from the original.
				bitmap=original;
				filterbitmap=original;
				warpbitmap=original;
				shownfilter=null;
				mainimageview.setImageBitmap(bitmap);
			}
		});



		// Both bases start at the loaded picture, so the first filter or warp works on it.
		filterbitmap=bitmap;
		warpbitmap=bitmap;
		jniLibCurve= JNILibCurve.getInstance();
		// The face is registered with the native library once, using a copy of the loaded bitmap.
		// The later warp calls in WarpTask work on other copies, so this copy is never changed by
		// them.
		faceDetected=jniLibCurve.setFace(getActivity(), bitmap.copy(bitmap.getConfig(), false));

		seekbar=view.findViewById(R.id.seekbar);
		// positionglobe is still 0 here and the slider listener is not yet attached, so this only
		// sets the Face range of 0 to 12.
		setMaxProgress(positionglobe);
	
		mainlayout=view.findViewById(R.id.mainlayout);
		mainimageview=view.findViewById(R.id.imageview);
		frameimage=view.findViewById(R.id.frameimage);

		// mainlayout, the image, the frame overlay and the sticker layer all get the bitmap's
		// width and height, so the layers line up pixel for pixel.
		RelativeLayout.LayoutParams mainlayoutparams=(RelativeLayout.LayoutParams)mainlayout.getLayoutParams();
		mainlayoutparams.width= bitmap.getWidth();
		mainlayoutparams.height= bitmap.getHeight();
		mainlayout.setLayoutParams(mainlayoutparams);

		RelativeLayout.LayoutParams mainImageViewParams=(RelativeLayout.LayoutParams)mainimageview.getLayoutParams();
		mainImageViewParams.width= bitmap.getWidth();
		mainImageViewParams.height= bitmap.getHeight();
		mainimageview.setLayoutParams(mainImageViewParams);

		RelativeLayout.LayoutParams frameImageViewParams=(RelativeLayout.LayoutParams)frameimage.getLayoutParams();
		frameImageViewParams.width= bitmap.getWidth();
		frameImageViewParams.height= bitmap.getHeight();
		frameimage.setLayoutParams(frameImageViewParams);

		RelativeLayout.LayoutParams stickertextParams=(RelativeLayout.LayoutParams)stickertext.getLayoutParams();
		stickertextParams.width= bitmap.getWidth();
		stickertextParams.height= bitmap.getHeight();
		stickertext.setLayoutParams(stickertextParams);

		// A touch on the sticker layer takes the current sticker out of edit mode; returning false
		// lets the touch carry on to the views below.
		stickertext.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (mStickerViews.size() > 0)
				{
					mCurrentView.setInEdit(false);
				}
				return false;
			}
		});
	
		mainimageview.setImageBitmap(bitmap);
		preview=view.findViewById(R.id.preview);
		mRecyclerView = view.findViewById(R.id.recycler_view);
		frame=view.findViewById(R.id.frame);
		filter=view.findViewById(R.id.filter);
		mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);

		// Positions follow menutitle: 0 Face, 1 Eye, 2 Nose, 3 Filter, 4 Stickers, and the final
		// else covers Frame (5). Each branch hides sticker controls first and shows only its own
		// tool.
		mAdapter = new RecyclerAdaptor(getActivity(),menutitle,menuimage, new ICCallBack() {
			@Override
			public void onClick(int position) {

				if(position==0||position==1||position==2){
					removeBorder();
					 seekbar.setVisibility(View.VISIBLE);
					 frame.setVisibility(View.GONE);
					 filter.setVisibility(View.GONE);
					 // Stored so onProgressChanged knows which warp to run.
					 positionglobe=position;
					 // The tool warps the picture as it is now, and its slider starts at zero.
					 warpbitmap=filterbitmap;
					 setMaxProgress(positionglobe);
					hidePanel(rvFramesCont);
				}else if(position==3){
					removeBorder();
					 seekbar.setVisibility(View.GONE);
					 frame.setVisibility(View.GONE);
					 filter.setVisibility(View.VISIBLE);
					hidePanel(rvFramesCont);

				}
				else if(position==4)
				{
					removeBorder();
					 seekbar.setVisibility(View.GONE);
					 frame.setVisibility(View.GONE);
					 filter.setVisibility(View.GONE);
					showPanel(rvFramesCont);
				}
				else {
					removeBorder();
					 seekbar.setVisibility(View.GONE);
					 frame.setVisibility(View.VISIBLE);
					 filter.setVisibility(View.GONE);
					hidePanel(rvFramesCont);
				}


			}
		}) ;
		mRecyclerView.setAdapter(mAdapter) ;

		mLayoutframe = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		frame.setLayoutManager(mLayoutframe);
		mframe = new RecyclerFrame(getActivity(),frameResources, new ICCallBack() {
			@Override
			public void onClick(int position) {
				// position indexes frameResources, so the adapter must report positions inside its
				// 50 entries.
				frameimage.setImageResource(frameResources[position]);
			}
		});
		frame.setAdapter(mframe);

		gpuImage = new GPUImage(getActivity());
		mLayoutfilter = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		filter.setLayoutManager(mLayoutfilter);
		// The filter is run on a copy of filterbitmap, so the base stays unfiltered and the next
		// filter replaces this one. When getFilter returns null, the display and shownfilter stay
		// as they were; any Throwable is printed and the display is left unchanged.
		mfilter = new RecyclerFilter(getActivity(),TITLESfilter,imagefilter, new ICCallBack() {
			@Override   
			public void onClick(int position) {   
				try {   
					InstaFilter insta = FilterHelper.getFilter(getActivity(), position);
					gpuImage.setImage(filterbitmap.copy(filterbitmap.getConfig(), false));
					if (insta != null) {
						gpuImage.setFilter(insta);
						bitmap=gpuImage.getBitmapWithFilterApplied();
						mainimageview.setImageBitmap(bitmap);
						shownfilter=insta;
					}

				} catch (Throwable e) {
					e.printStackTrace();
				}
			}  
		});


		filter.setAdapter(mfilter);

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Each slider move starts its own background task on a copy of warpbitmap, the
				// picture the tool started on, so the warp follows the slider's position.
				WarpTask warpTask = new WarpTask(progress,positionglobe,warpbitmap.copy(warpbitmap.getConfig(), false));
				// AsyncTask.execute() queues tasks on its default serial executor, so results
				// arrive in the order the slider moved and the last position's result is shown
				// last.
				warpTask.execute();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
		
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
		
			}
		});

		// Holding the preview button shows the original picture and releasing it restores the
		// current one. Returning true on ACTION_DOWN is what lets the view receive the ACTION_UP.
		preview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				removeBorder();
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mainimageview.setImageBitmap(original);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP){
					mainimageview.setImageBitmap(bitmap);
				}
				return true;
			}
		});

		return view;
	}

	/**
	 * Icons and titles share one index order, which the menu callback's position numbers follow.
	 */
	int[] menuimage={R.mipmap.iface,R.mipmap.ieye,R.mipmap.inose,R.mipmap.ifilter,R.mipmap.isticker,R.mipmap.iframe};
	String[] menutitle={"Face","Eye","Nose","Filter","Stickers","Frame"};

	/**
	 * Rebuilt on every onResume from App.drawablearray, and hides the sticker list until a
	 * category is chosen again.
	 */
	private void setRecyclerView()
	{
		CategoryAdapter categoryAdapter = new CategoryAdapter(getActivity(), App.drawablearray);
		rvFramesCategory.setVisibility(View.VISIBLE);
		rvFramesCategory.setAdapter(categoryAdapter);
		liststicker.setVisibility(View.GONE);
	}


	private StickerImageView sticker;
	private int view_id;
	private String stickerId;
	/**
	 * positioncategory is the chosen sticker category, positionglobe the warp tool (0 to 2),
	 * positionlist the item within the category.
	 */
	int positioncategory = 0, positionglobe = 0, positionlist = 0;
	/**
	 * Ids of the StickerImageViews added to mainlayout, kept so removeBorder can find them again.
	 */
	ArrayList<Integer> stickerviewId = new ArrayList<>();
	/**
	 * Passed to every StickerImageView; touching one calls removeBorder.
	 */
	private DemoStickerView.OnTouchSticker onTouchSticker = new DemoStickerView.OnTouchSticker() {
		@Override
		public void onTouchedSticker() {
			removeBorder();
		}
	};
	/**
	 * Passes an asset path on to addStickerView.
	 */
	private void addSticker(String path) {

		addStickerView(path);

	}


    /**
     * The category list is rebuilt and a new Facebook interstitial is loaded on each resume,
     * replacing the static reference.
     */
    @Override
    public void onResume() {
		setRecyclerView();
	    super.onResume();
		loadFBInterstitialAd();
    }

    /**
     * Inner class, so its click handlers read and write the fragment's sticker fields and panels.
     */
    public class CategoryAdapter	extends RecyclerView.Adapter<CategoryAdapter.ItemHolder> {
		private ArrayList<Drawable> itemsName;
		private LayoutInflater layoutInflater;
		/**
		 * Row drawn with the light pink background; the others are white.
		 */
		public int selectedPosition = 0;
		Context context;
		public CategoryAdapter(Context context,
							   ArrayList<Drawable> data) {
			layoutInflater = LayoutInflater.from(context);
			itemsName = data;
			this.context=context;
		}

		@Override
		public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ItemHolder(layoutInflater.inflate(
					R.layout.layout_item2, parent, false), this);
		}

		@Override
		public void onBindViewHolder(ItemHolder holder, final int position) {
			holder.textItemName.setTag(position);

			holder.textItemName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click records the category, slides the sticker list in unless it is
					// already visible, and fills rvFrames with that category's items from
					// App.listarray. notifyDataSetChanged then redraws every row so the highlight
					// moves.
					selectedPosition = position;
					positioncategory = position;
					if (liststicker.getVisibility() == View.VISIBLE)
					{
						liststicker.setVisibility(View.VISIBLE);
					}
					else
					{
						showPanel(liststicker);
					}

					rvFrames.setVisibility(View.VISIBLE);

					CategoryListAdapter1 listadapter = new CategoryListAdapter1(getActivity(),((App) getActivity().getApplication()).listarray.get(positioncategory),positioncategory+"");
					listadapter.setOnItemClickListener(new CategoryListAdapter1.OnItemClickListener()
					{
						@Override
						public void onItemClick(CategoryListAdapter1.ItemHolder item, final int position)
						{
							// A chosen item becomes a StickerImageView loaded from the asset
							// "<category index>/<item name>", e.g. category 2 with item name x
							// gives "2/x".
							positionlist = position;

							sticker = new StickerImageView(context,onTouchSticker);
							stickerId= positioncategory +"/"+ ((App) getActivity().getApplication()).listarray.get(positioncategory).get(positionlist);
							InputStream ims = null;
							try {
								// If the asset cannot be opened, the IOException is printed and
								// ims stays null.
								ims = getActivity().getAssets().open(stickerId);
							} catch (IOException e) {
								e.printStackTrace();
							}
							sticker.setImageDrawable(Drawable.createFromStream(ims, null));
							try {
								if (ims != null)
									ims.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							// Random ids let removeBorder find each sticker inside mainlayout by
							// id.
							Random r=new Random();
							// A random id is made non-negative. Integer.MIN_VALUE stays negative
							// because negating it overflows.
							view_id=r.nextInt();
							if(view_id<0)
								view_id=-view_id;
							sticker.setId(view_id);
							// Recorded so removeBorder can later hide this sticker's controls.
							stickerviewId.add(view_id);

							// Clicking a sticker shows its own controls again after removeBorder
							// hid them.
							sticker.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									((StickerImageView) v).setControlItemsHidden(false);
								}
							});

							// Added to mainlayout, not the sticker layer, so it moves with that
							// layout and appears in the saved capture.
							mainlayout.addView(sticker);
							hidePanel(liststicker);
							rvFramesCategory.setVisibility(View.VISIBLE);

						}
					});

					rvFrames.setAdapter(listadapter);

					notifyDataSetChanged();
				}
			});
			holder.setItemName(itemsName.get(position));

			// Compares against selectedPosition, which only changes on click, so the highlight
			// follows the last tapped category.
			if (position == selectedPosition)
			{
				holder.abc.setBackgroundColor(getResources().getColor(R.color.lightpink));
			}
			else
			{
				holder.abc.setBackgroundColor(getResources().getColor(android.R.color.white));
			}
		}

		@Override
		public int getItemCount() {
			return itemsName.size();
		}

		/**
		 * Inserts at location and tells the RecyclerView, so the list and the displayed rows stay
		 * in step.
		 */
		public void add(int location, Drawable iName) {
			itemsName.add(location,iName);
			notifyItemInserted(location);
		}

		/**
		 * A location at or past the end is ignored; a negative one reaches ArrayList.remove, which
		 * throws.
		 */
		public void remove(int location) {
			if (location < itemsName.size()) {
				itemsName.remove(location);
				notifyItemRemoved(location);
			}
		}

		/**
		 * textItemName shows the category drawable; abc is the row background used for the
		 * highlight.
		 */
		public class ItemHolder extends RecyclerView.ViewHolder {
			public ImageView textItemName;
			public CategoryAdapter parent;
			public RelativeLayout abc;

			public ItemHolder(View itemView, CategoryAdapter parent) {
				super(itemView);
				this.parent = parent;
				textItemName = itemView
						.findViewById(R.id.item_name);
				abc=itemView.findViewById(R.id.abc);
			}

			public void setItemName(Drawable name) {
				textItemName.setImageDrawable(name);
			}
		}


	}

	/**
	 * Sticker controls and edit handles are hidden before drawing, so they are not saved. The
	 * capture is an ARGB_8888 bitmap of mainlayout's current size, so a layout with zero width or
	 * height makes createBitmap throw. DoneFragment gets the source url and the saved path, and is
	 * shown only when saving returns a path.
	 */
	public void onDoneClick() {
		removeBorder();
		showFBInterstitial();
		if (mStickerViews.size() > 0)
		{
			mCurrentView.setInEdit(false);
		}
		layoutCapture=Bitmap.createBitmap(mainlayout.getWidth(), mainlayout.getHeight(), Bitmap.Config.ARGB_8888);
		mainlayout.draw(new Canvas(layoutCapture));
		String path=imageUtility.saveBitmap(layoutCapture,null);
		imageUtility.updateGallery(getActivity(), path);
		if(path!=null)
		{
			((BaseActivity) getActivity()).replaceFragment(DoneFragment.class.getName(), getTag(), DoneFragment.getBundle(url, path));
		}
	}

	/**
	 * Places the asset at path on the sticker layer as a StickerView1, records it in
	 * mStickerViews, and makes it the one sticker in edit mode.
	 */
	public void addStickerView(String path) {

		final StickerView1 stickerView = new StickerView1(getActivity());
		InputStream inputStream= null;
		try
		{
			inputStream = getActivity().getAssets().open(path);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		Drawable drawable = Drawable.createFromStream(inputStream, null);
		try
		{
			if (inputStream != null)
				inputStream.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		stickerView.setImageDrawable(drawable);

		stickerView.setOperationListener(new StickerView1.OperationListener() {
			// Deleting plays a 500 ms grow from 1.0 to 1.5 around the sticker's centre, then takes
			// it out of both the list and the layer.
			@Override
			public void onDeleteClick() {
				if (mStickerViews.size() > 0)
				{
					stickerView.setInEdit(false);
				}
				Animation animation = new ScaleAnimation(1.0f,1.5f,1.0f,1.5f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
				animation.setFillAfter(true);
				animation.setDuration(500);
				stickerView.startAnimation(animation);

				mStickerViews.remove(stickerView);
				stickertext.removeView(stickerView);
			}

			@Override
			public void onEdit(StickerView1 stickerView1) {

				mCurrentView.setInEdit(false);
				mCurrentView = stickerView1;
				mCurrentView.setInEdit(true);
			}

			@Override
			public void onTop(StickerView1 stickerView1) {
				int position = mStickerViews.indexOf(stickerView1);
				if (position == mStickerViews.size() - 1) {
					return;
				}
				StickerView1 stickerView2 = (StickerView1) mStickerViews.remove(position);
				mStickerViews.add(mStickerViews.size(), stickerView2);

			}


		});

		stickertext.addView(stickerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mStickerViews.add(stickerView);

		// New stickers shrink from 1.8 times their size to normal over 500 ms around their centre;
		// setFillAfter keeps the final scale.
		Animation animation = new ScaleAnimation(1.8f,1.0f,1.8f,1.0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		animation.setFillAfter(true);
		animation.setDuration(500);
		stickerView.startAnimation(animation);

		setCurrentEdit(stickerView);
	}

	/**
	 * Takes the previous current sticker out of edit mode first, so at most one sticker added this
	 * way is in edit mode.
	 */
	private void setCurrentEdit(StickerView1 stickerView) {
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		mCurrentView = stickerView;
		stickerView.setInEdit(true);
	}


	/**
	 * Slides the panel up from one panel height below to its place over 200 ms, making it visible
	 * as the slide starts. A panel not yet laid out has height 0, so it just appears.
	 */
	private void showPanel(final View panel) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(panel,
				"translationY",
				panel.getHeight(),
				0);
		animator.setDuration(200);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				panel.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animator.start();
	}

	/**
	 * Slides the panel down by its height over 200 ms and sets it GONE when the slide ends or is
	 * cancelled, so it takes no space afterwards.
	 */
	private void hidePanel(final View panel) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(panel,
				"translationY",
				0,
				panel.getHeight());
		animator.setDuration(200);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				panel.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				panel.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animator.start();
	}

	/**
	 * Looks each recorded id up in mainlayout; an id with no view there gives null, which fails
	 * the instanceof check and is skipped.
	 */
	private void removeBorder()
	{
		for (int i = 0; i < stickerviewId.size(); i++)
		{
			View view = mainlayout.findViewById(stickerviewId.get(i));
			if (view instanceof StickerImageView) {
				((StickerImageView) view).setControlItemsHidden(true);
			}

		}
	}
	/**
	 * One warp for one slider position, run on its own copy of the base picture, with the result
	 * handed back on the UI thread.
	 */
	public class WarpTask extends AsyncTask<Integer,Integer,Void>
	{
		Bitmap source;
		Bitmap result;
		int progress;
		int position;

		WarpTask(int progress, int position, Bitmap source)
		{
			this.progress = progress;
			this.position=position;
			this.source = source;
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the progress bar shows while the
			// native warp runs.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// A progress of zero or less returns an unchanged copy, so dragging the slider back to
			// zero shows the picture the tool started on without calling the native warp.
			if (progress <= 0)
			{
				result = source.copy(source.getConfig(), false);
			}
			else
			{
				// The tool picks the native call: 0 shrinks the face, 1 enlarges the eyes, and any
				// other value shrinks the nose. progress is passed as the strength, up to the
				// maximum setMaxProgress gave that tool.
				if (position==0)
				{
					result = jniLibCurve.smallFace(getActivity(), source, progress, false);
				}
				else if (position==1)
				{
					result =  jniLibCurve.bigEye(getActivity(), source, progress, false);
				}
				else
				{
					result =  jniLibCurve.smallNose(getActivity(), source, progress, false);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			// bitmap and filterbitmap both take the warped result. Filters chosen later are then
			// applied on top of the face, eye or nose change, not on the unedited photo. A filter
			// that is shown is applied again, so it stays over the warp.
			bitmap = this.result;
			filterbitmap = this.result;
			if (shownfilter != null) {
				gpuImage.setFilter(shownfilter);
				bitmap = gpuImage.getBitmapWithFilterApplied(this.result);
			}
			mainimageview.setImageBitmap(bitmap);
		}
	}

	/**
	 * Built on the application context; reloading when an ad closes keeps a loaded ad ready for
	 * the next showAdmobInterstitial call.
	 */
	private com.google.android.gms.ads.InterstitialAd createAdmobInterstitial(){
		com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity().getApplication());
		interstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Load the next interstitial.
				loadAdmobAd();
			}

			@Override
			public void onAdLoaded()
			{
			}

			@Override
			public void onAdOpened()
			{
			}
		});
		return interstitialAd;
	}

	/**
	 * Sends a default request; the ad becomes showable only once loading succeeds.
	 */
	private void loadAdmobAd(){
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		mInterstitialAdMob.loadAd(adRequest);
	}

	/**
	 * Static, so other classes can call it; it does nothing until an ad has loaded.
	 */
	public static void showAdmobInterstitial() {
		// Show the ad if it's ready.
		if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
			mInterstitialAdMob.show();
		}
	}

	/**
	 * Each call builds and loads a new Facebook interstitial and replaces the static reference;
	 * its listener callbacks are empty.
	 */
	private void loadFBInterstitialAd() {
		// Instantiate an InterstitialAd object.
		interstitialAdFB = new InterstitialAd(
				getActivity().getApplication(),
				getResources().getString(R.string.fb_interstitial)
		);

		interstitialAdFB.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError adError) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});
		interstitialAdFB.loadAd();
	}

	/**
	 * Shows the ad only once it has loaded, and swallows any exception so onDoneClick still saves
	 * and moves on.
	 */
	public static void showFBInterstitial() {
		try {
			if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
				interstitialAdFB.show();
			}
		}catch (Exception e){}
	}



}
