/*
 * Builds and runs the shop screen: a grid of shop slots (purchase buttons, an optional free-coins
 * button, an optional gift box, then sellable items), a paged 16-slot view of the player's bag,
 * three hero portraits with better or worse arrows, and an animated coin counter. initWithItemList
 * must run first, since it loads the bitmaps and creates the lists that the other methods read.
 * Buy, sell, drop, back and purchase requests are not carried out here; they are written into the
 * inherited mAction for another layer to act on. Other callers set flags such as isInitBagItem,
 * and refreshView applies them and advances the per-frame animations.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.PandoraBoxMgr;
import com.lantenor.Data.World;
import com.lantenor.Delegate.ConfirmViewDelegate;
import com.lantenor.Delegate.HintInfoViewDelegate;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.IAP.IAPMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.LanguageMgr;
import com.lantenor.Utility.OutlineLabel;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.UIButton;
import com.lantenor.Utility.Utility;
import com.lantenor.Utility.ViewHelper;
import com.lantenor.hero.R;
import com.lantenor.main.Action.ActionID;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;
import com.lantenor.view.EquipView.TAG_EQUIP;

import java.util.ArrayList;

public class ShopView extends UIView implements ConfirmViewDelegate, HintInfoViewDelegate {
    /**
     * Deferred requests: toClearBagItemView and hintEquipItem set these, and refreshView does the
     * view work on its next pass and resets them.
     */
    boolean isClearBagItemView = false;
    boolean isToHint = false;
    
    public boolean isInitBagItem;
    /**
     * Coins still to animate on the label: positive when the label shows less than the real
     * balance, negative when it shows more. updateMoneyLabelChange shrinks it toward 0 each frame.
     */
    public int mMoneyChange;
    
    ArrayList<String> mProductList;
    
    ArrayList<Bitmap> mImageArray;
    ArrayList<Item> mShopItemList;
    /**
     * Stack of items waiting for a sell or buy confirmation. The confirm methods push onto it,
     * confirmTouched pops the newest, and refreshBagItem reloads the bag only when it is empty.
     */
    ArrayList<Item> mCurItemArray;
    ArrayList<ShopDragItemView> mBagItemViewArray;
    ArrayList<ShopDragItemView> mShopItemViewArray;
    
    Texture2D mBg;
    Item mCurItem;
    ItemInfoView mItemInfoView;
    HintInfoView hintInfoView;
    
    OutlineLabel mMoneyLabel;    
    
    ImageView mHidePlayer1;
    ImageView mHidePlayer2;
    ImageView mHidePlayer3;
    
    ImageView mUpView1;
    ImageView mUpView2;
    ImageView mUpView3;
    
    ImageView mDownView1;
    ImageView mDownView2;
    ImageView mDownView3;
    
    ImageView mSelectedView;
    ImageView mPageView;
    
    public ImageView mPandoraBoxAni;
    
    UIButton mItemInfoButton;
    
    UIButton mNextBagBut;
    UIButton mBackBagBut;
    UIButton mBackBut;
    UIButton mBagBut;
    UIButton mDropBut;
    UIButton mPlayerButton1;
    UIButton mPlayerButton2;
    UIButton mPlayerButton3;
    public UIButton mPandoraButton;
    
    Bitmap but__back1;
    Bitmap but__next1;
    Bitmap but_buy1;
    Bitmap but_buy2;
    Bitmap icon_drop_1;
    Bitmap icon_drop_2;
    Bitmap pandora1;
    Bitmap pandora2;
    
    /**
     * Current bag page, from 0 to MAX_PAGE - 1. Page p shows bag slots p*16 through p*16+15.
     */
    int mPage;
    int mPandoraBoxAniCurFrame;
    
    /**
     * View id of the free-coins button. Confirm views with an id at or above this value are
     * handled as purchase confirmations, and the offset from it becomes the pay index.
     */
    static public final int IAP_CONFIRM_VIEW_TAG_START = 1000;
    
    static public final int MAX_PAGE = 2;
    
    /**
     * Resting top of the arrow icons; updateArrow lifts them above it by up to 10 pixels.
     */
    float mArrowY;
    float mArrowTime;   
    float mSelectedTime;
    /**
     * Time since the gift box light last changed frame, in the units of MainController.mTimeDelta;
     * a new frame shows once it reaches 0.2.
     */
    float mFrameDurationTime;
    
    public ShopView(Context context) {
        super(context);
    }

    @Override
    public void clean() {
        recycleBitmap();
    }

    /**
     * Order matters here. The bitmaps load before the buttons that use them, the view lists exist
     * before the bag and shop slots are filled, and mImageArray exists before initShopItem may
     * fill it with animation frames. isGiftUsed is the gift box id passed on to initShopItem.
     */
    public void initWithItemList(ArrayList<Item> item_list, ArrayList<String> productList, int isGiftUsed) {
        mShopItemList = item_list;
        mProductList = productList;
        mImageArray = new ArrayList<Bitmap>();
        
        mPandoraBoxAni = null;
        mFrameDurationTime = 0;
        
        initBitmap();
                
        initBackground();
        
        mItemInfoView = null;
        
        mBagItemViewArray = new ArrayList<ShopDragItemView>();
        mShopItemViewArray = new ArrayList<ShopDragItemView>();
        mCurItemArray = new ArrayList<Item>();
        mPage = 0;
        
        initButton();
        
        initPlayerIcon();
        
        World.getWORLD().mBag.sortItem();
        initBagItem();
        
        initShopItem(isGiftUsed);
        
        // The selection frame is added after the slot views, so it draws above them. It stays
        // hidden until setSelectedRect shows it.
        Bitmap bitmap = Utility.initBitmapWithPath("UI/SD/selected.png");
        mSelectedView = ViewHelper.addImageTo(this, bitmap, new CGPoint(0, 0), false);
        mSelectedView.setVisibility(View.INVISIBLE);
        
        mSelectedTime = 0;
       
        int nColor1 = Color.argb(255, 255, 250, 243);
        int nColor2 = Color.argb(255, 64, 38, 13);
        // The label starts at the current balance. updateMoneyLabelChange later compares its text
        // with the balance to start an animated count.
        int currentMony = World.getWORLD().getNormalMoney();
        String level = String.format("%d", currentMony); 
        
        CGRect rect = new CGRect(Device.getDrawX(290), Device.getDrawY(30), Device.getDrawX(80), Device.getDrawY(22));        
        int fontSize = Device.getFontSize(14);
        mMoneyLabel = ViewHelper.addOutLineLabelTo(this, 
                                                   level, 
                                                   Paint.Align.LEFT, 
                                                   rect, 
                                                   fontSize,
                                                   3,
                                                   nColor1,
                                                   nColor2,
                                                   "font/MAFT____.TTF");
        mMoneyChange = 0;
        
        // Color.alpha(0) is 0, so this full-screen view has a fully transparent background.
        // Because it is added last, it lies above every earlier child.
        UIView blackView3 = new UIView(MainController.mContext);
        blackView3.setBackgroundColor(Color.alpha(0));
        addView(blackView3, new AbsoluteLayout.LayoutParams(Common.getWidth(),
        		                                            Common.getHeight(),
                                                            0,
                                                            0));
    }

    /**
     * Every button here reports to onClicklistener and is identified by its TAG_EQUIP tag. The
     * drop and page buttons use the images loaded in initBitmap, so initBitmap must run first.
     */
    public void initButton() {
        /// back button ///
        mBackBut = ViewHelper.addBackButtonTo(this, onClicklistener);
        mBackBut.setTag(TAG_EQUIP.TAG_BACK);
        
        // bag button ///
        mBagBut = ViewHelper.addImageButtonTo(this, onClicklistener, Device.getDrawX(420), 0, Common.upBagBitmap, Common.onBagBitmap);
        mBagBut.setTag(TAG_EQUIP.TAG_BAG);
        
        /// drop button ///
        mDropBut = ViewHelper.addImageButtonTo(this, onClicklistener, Device.getDrawX(301), Device.getDrawY(271), icon_drop_1, icon_drop_2);
        mDropBut.setTag(TAG_EQUIP.TAG_DROP);
        
        //// page button ////
        mBackBagBut = ViewHelper.addImageButtonTo(this, onClicklistener, Device.getDrawX(358), Device.getDrawY(275), but__back1, null);
        mBackBagBut.setTag(TAG_EQUIP.TAG_BAG_BACK);
        
        mNextBagBut = ViewHelper.addImageButtonTo(this, onClicklistener, Device.getDrawX(437), Device.getDrawY(275), but__next1, null);
        mNextBagBut.setTag(TAG_EQUIP.TAG_BAG_NEXT);
        
        mPageView = ViewHelper.addImageTo(this, "UI/SD/page1.png", new CGPoint(Device.getDrawX(401), Device.getDrawY(282)), false);
       
    }
    
    /**
     * Lays out three portrait slots 63 draw units apart, starting at x 69. Each slot stacks a
     * background, the hero's head as a button, a dead overlay on top, and an up and a down arrow
     * placed 30 units right of the slot's left edge at mArrowY. It ends with all arrows and
     * overlays hidden.
     */
    public void initPlayerIcon()
    {
        CGPoint point;
        int xInit = Device.getDrawX(65);
        int yInit = Device.getDrawY(2);
        
        /// hero bar bg ///
        point = new CGPoint();
        point.CGPointMake(xInit, yInit);
        String imagefile = "UI/SD/player_bar.png";
        ViewHelper.addImageTo(this, imagefile, point, false);
        
        int xX = Device.getDrawX(69);
        int yY = Device.getDrawY(6);
        
        int centerX = Device.getDrawX(30);
        int centerY = Device.getDrawX(20);
        int width   = Device.getDrawX(63);
        
        /// player button ///
        int xx = xX;
        int yy = yY;
        
        // The arrows rest 20 units below the slot top. mArrowY is kept because updateOneArrow
        // moves them relative to it.
        mArrowY = yy + centerY;
        
        /// player button bg1 ///
        point = new CGPoint();
        point.CGPointMake(xx, yy);
        imagefile = "UI/SD/player_head_bg1.png";
        imagefile = Common.getPath(imagefile);
        ViewHelper.addImageTo(this, imagefile, point, false);
        
        imagefile = Model.getHeadImageFile(World.getWORLD().mPlayer1.mJob);
        imagefile = Common.getPath(imagefile);
        mPlayerButton1 = ViewHelper.addImageButtonTo(this, onClicklistener, xx, yy, imagefile, null);
        
        imagefile = "UI/SD/player_head_bg_dead.png";
        imagefile = Common.getPath(imagefile);
        // Added after the head button so it covers the head when shown; it reuses the background's
        // position.
        mHidePlayer1 = ViewHelper.addImageTo(this, imagefile, point, false);
        
        xx = xx + centerX;
        
        point = new CGPoint();
        point.CGPointMake(xx, mArrowY);
        
        imagefile = "UI/SD/icon_arrowup.png";
        imagefile = Common.getPath(imagefile);
        mUpView1 = ViewHelper.addImageTo(this, imagefile, point, false);
        
        imagefile = "UI/SD/icon_arrowdown.png";
        imagefile = Common.getPath(imagefile);
        mDownView1 = ViewHelper.addImageTo(this, imagefile, point, false);
        
        xx = xX + width;
        yy = yY;
        
        /// player button bg2///
        point = new CGPoint();
        point.CGPointMake(xx, yy); 
        imagefile = "UI/SD/player_head_bg2.png";
        imagefile = Common.getPath(imagefile);
        ViewHelper.addImageTo(this, imagefile, point, false);
        
        imagefile = Model.getHeadImageFile(World.getWORLD().mPlayer2.mJob);
        imagefile = Common.getPath(imagefile);
        mPlayerButton2 = ViewHelper.addImageButtonTo(this, onClicklistener, xx, yy, imagefile, null);
        
        imagefile = "UI/SD/player_head_bg_dead.png";
        imagefile = Common.getPath(imagefile);
        mHidePlayer2 = ViewHelper.addImageTo(this, imagefile, point, false);
        
        xx = xx + centerX;
        
        point = new CGPoint();
        point.CGPointMake(xx, mArrowY);
        
        imagefile = "UI/SD/icon_arrowup.png";
        imagefile = Common.getPath(imagefile);
        mUpView2 = ViewHelper.addImageTo(this, imagefile, point, false);
        
        imagefile = "UI/SD/icon_arrowdown.png";
        imagefile = Common.getPath(imagefile);
        mDownView2 = ViewHelper.addImageTo(this, imagefile, point, false);
        
        xx = xX + 2 * width;
        yy = yY;
        
        /// player button bg3 ///
        point = new CGPoint();
        point.CGPointMake(xx, yy);
        imagefile = "UI/SD/player_head_bg3.png";
        imagefile = Common.getPath(imagefile);
        ViewHelper.addImageTo(this, imagefile, point, false);
        
        imagefile = Model.getHeadImageFile(World.getWORLD().mPlayer3.mJob);
        imagefile = Common.getPath(imagefile);
        mPlayerButton3 = ViewHelper.addImageButtonTo(this, onClicklistener, xx, yy, imagefile, null);
        
        imagefile = "UI/SD/player_head_bg_dead.png";
        imagefile = Common.getPath(imagefile);
        mHidePlayer3 = ViewHelper.addImageTo(this, imagefile, point, false);
        
        xx = xx + centerX;  
        
        point = new CGPoint();
        point.CGPointMake(xx, mArrowY);
        
        imagefile = "UI/SD/icon_arrowup.png";
        imagefile = Common.getPath(imagefile);
        mUpView3 = ViewHelper.addImageTo(this, imagefile, point, false);
        
        imagefile = "UI/SD/icon_arrowdown.png";
        imagefile = Common.getPath(imagefile);
        mDownView3 = ViewHelper.addImageTo(this, imagefile, point, false);
        
        hideUpDownSign();
    }
    
    /**
     * Only sets a flag; the bag is rebuilt on the next refreshView.
     */
    public void toInitBagItem() {
        isInitBagItem = true;
    }
    
    /**
     * Rebuilds the visible bag page. It removes the old slot views, then adds one view for each
     * occupied slot of the page. For mPage 1 it reads slots 16 to 31. Empty slots get no view.
     */
    public void initBagItem() {
        clearBagItemView();
        
        if (World.getWORLD().mBag == null) {
            Utility.error("initBagItem, bag is nil");
            return;
        }
        
        int i = mPage * 16;
        int bag_max = i + 16;
        for (; i < bag_max; i++) {
            Item item = World.getWORLD().mBag.getItemBySlot(i);
            if (item != null) {
                addDragItemView(item);
            }
        }
    }
    
    /**
     * Fills the shop grid in order, and each kind takes the next slot index: purchase buttons, the
     * free-coins button, the gift box, then items. Example: two products with images and the
     * free-coins button enabled put the gift box at index 3 and the first item at index 4.
     */
    public void initShopItem(int isGiftUsed) {
        Utility.debug("shopView initShopItem: pandoraBoxID = " + isGiftUsed);
        
        int viewIndex = 0;
   
        viewIndex = initIAPButton(viewIndex);
        viewIndex = initTapjoyButton(viewIndex);
        
        /// -----Add pandorabox button----
        
        boolean isGiftOutofTime = PandoraBoxMgr.getInstance().checkNeedShowPandoraBox(isGiftUsed);
        
        if (isGiftOutofTime) {
            Utility.debug("shopView initShopItem: add pandora button");
            
            viewIndex = initPandoraButton(viewIndex, isGiftUsed);
            // initPandoraButton has already advanced viewIndex, so the light animation goes at
            // viewIndex - 1, the button's own slot.
            CGPoint pos = ShopDragItemView.getShopItemPosByIndex(viewIndex - 1);
            initPandoraAni(pos);            
            
            CGPoint posInfoView = ShopDragItemView.getShopItemPosByIndex(viewIndex - 1);
            showPandoraHint(isGiftUsed, posInfoView);
        }
        
        /// --------compute the items----------
        
        if (mShopItemList == null || mShopItemList.size() == 0) {
            return;
        } else {
            // Only gems and items that some hero can equip are listed. Items are placed while the
            // index is at most 16; the rest are skipped.
            for (int i = 0; i < mShopItemList.size(); i++) {
                Item item = mShopItemList.get(i);
                if (item.isGem() || World.getWORLD().hasOneModelCanEquip(item)) {
                    if (viewIndex <= 16) {
                        addShopDragItemView(item, viewIndex);
                        viewIndex++;
                    }
                }
            }
        }
    }
    
    /**
     * Shows the first light frame over the gift box and loads frames 1 to 9 into mImageArray. A
     * frame that fails to load is left out, so the cycle can hold fewer than nine frames.
     */
    private void initPandoraAni(CGPoint pos) {
        String imageName = "pandora/pandora_light1.png";
        mPandoraBoxAni = ViewHelper.addImageTo(this, imageName, pos, false);
        mPandoraBoxAniCurFrame = 0;    
        
        if (mImageArray != null) {
            mImageArray.clear();
        }
        
        for (int i = 1; i < 10; i++) {
            String subImageName = String.format("pandora/pandora_light%d.png", i);
            subImageName = Common.getPath(subImageName);
            Bitmap bitmap = Utility.initBitmapWithPath(subImageName);
            
            if (bitmap == null) {
                Utility.debug(String.format("imageName = %s", subImageName));
            } else {
                mImageArray.add(bitmap);
            }
        }       
    }
    
    /**
     * Moves the anchor from the slot's origin by half an item height in x and y, then picks the
     * text by gift id. For an id other than the four listed, the message stays null.
     */
    private void showPandoraHint(int isGiftUsed, CGPoint pos) {
        float offset = DragItemView.DRAG_ITEM_HEIGHT * 0.5f;
        
        pos.x += offset;
        pos.y += offset;
        
        String message = null;
        
        if (isGiftUsed == 20001) {
            message = Common.getText(R.string.HINT_BUY_PANDORA_BOX1);
        } else if (isGiftUsed == 20002) {
            message = Common.getText(R.string.HINT_BUY_PANDORA_BOX2);
        } else if (isGiftUsed == 20003) {
            message = Common.getText(R.string.HINT_BUY_PANDORA_BOX3);
        } else if (isGiftUsed == 20004) {
            message = Common.getText(R.string.HINT_BUY_PANDORA_BOX4);
        }
        
        int pos_type = 2;
        HintInfoView hintInfoView = new HintInfoView(MainController.mContext);
        hintInfoView.initWithText(message, pos, pos_type);
        hintInfoView.delegate = this;
        addView(hintInfoView);
    }
    
    /**
     * Stores the gift id as the button's view id so openPandoraBox can read it back from the
     * tapped view. Returns the next free slot index.
     */
    private int initPandoraButton(int viewIndex, int isGiftUsed) {
        CGPoint pos = ShopDragItemView.getShopItemPosByIndex(viewIndex);
        mPandoraButton = ViewHelper.addImageButtonTo(this, onClicklistener, (int)pos.x, (int)pos.y, pandora1, pandora2);
        mPandoraButton.setId(isGiftUsed);
        mPandoraButton.setTag(TAG_EQUIP.TAG_OPEN_PANDORA);
        viewIndex += 1;
        return viewIndex;
    }
    
    /**
     * Needs at least 3 free bag slots; with fewer, it only shows a message. Otherwise it requests
     * ACTION_IAP_PANDORA with the gift id read from the button.
     */
    public void openPandoraBox(View button) {
        int freeSlot = World.getWORLD().mBag.countFreeSlot();
        
        if (freeSlot < 3) {
            String message = Common.getText(R.string.PANDORA_FULL_BAG);
            showInfo(message);
        } else {
            int isGiftUsed = button.getId();
            mAction.mID = ActionID.ACTION_IAP_PANDORA;
            mAction.mInt0 = isGiftUsed;
        }
    }
    
    /**
     * Layers are added from the bottom up: shop background, coin bar, two bag panels from the same
     * image, then the merchant image, whose path is resolved through Common.getPath and
     * getTextOtherPath.
     */
    public void initBackground() {
        CGPoint pos = new CGPoint();
        Bitmap bitmap = Utility.initBitmapWithPath("UI/SD/bg_shop.png");
        ViewHelper.addImageTo(this, bitmap, pos, false);
                
        String imageFile = "UI/SD/bar_coin.png";
        bitmap = Utility.initBitmapWithPath(imageFile);
        float x = Device.getDrawX(260);
        float y = Device.getDrawY(26);
        pos.CGPointMake(x, y);
        ViewHelper.addImageTo(this, bitmap, pos, false);
        
        bitmap = Utility.initBitmapWithPath("UI/SD/bg_bag_bag.png");
        x = Device.getDrawX(265);
        y = Device.getDrawY(60);
        pos.CGPointMake(x, y);
        ViewHelper.addImageTo(this, bitmap, pos, false);
        
        bitmap = Utility.initBitmapWithPath("UI/SD/bg_bag_bag.png");
        x = Device.getDrawX(25);
        y = Device.getDrawY(99);
        pos.CGPointMake(x, y);
        ViewHelper.addImageTo(this, bitmap, pos, false);
         
        x = Device.getDrawX(130);
        y = Device.getDrawY(80);
        pos.CGPointMake(x, y);   
        String path = Common.getPath("Merchant.png", true);
        String fileName = Common.getTextOtherPath(path);
        ViewHelper.addImageTo(this, fileName, pos, true);
    }
    
    /**
     * Adds the free-coins button at viewIndex when Common enables it and returns the next free
     * index. Otherwise it returns viewIndex unchanged. The button's id is
     * IAP_CONFIRM_VIEW_TAG_START, which startItemPay returns on at once.
     */
    public int initTapjoyButton(int viewIndex) {
        boolean isTapjoyEnable = Common.getEnableTapjoy();
        if (!isTapjoyEnable) return viewIndex;
        
        String path   = "purchase/shop_freecoins.png";
        Bitmap bitmap = Utility.initBitmapWithPath(path);
        CGPoint pos = ShopDragItemView.getShopItemPosByIndex(viewIndex);
        UIButton button = ViewHelper.addImageButtonTo(this, onClicklistener, (int)pos.x, (int)pos.y, bitmap, null);
        button.setTag(TAG_EQUIP.TAG_GET_IAP_COINS);
        button.setId(IAP_CONFIRM_VIEW_TAG_START);
        
        viewIndex ++;
        
        return viewIndex;
    }

    public void getFreeCoins() {
        Utility.debug("ShopView getFreeCoins: startAdPay free coins");
    }
    
    /**
     * Maps the tapped button's id to a product string. Ids 10001 to 10003 start a payment through
     * IAPMgr, the free-coins id returns at once, and any other id does nothing.
     */
    public void startItemPay(View button) {
        int id = button.getId();
        Utility.debug("ShopView startItemPay: button's id = " + id);
               
        String itemID = null;
        switch (id) {
        case 10001:
            itemID = "30000363602801";
            break;
        case 10002:
            itemID = "30000363602802";
            break;
        case 10003:
            itemID = "30000363602803";
            break;
        case IAP_CONFIRM_VIEW_TAG_START:
            return;
        default:
            break;
        }
        
        if (itemID != null) {
            IAPMgr.getIntance().startPay(itemID);
            Utility.debug("ShopView getIAPConins: id=" + id);
        }        
    }

    /**
     * Adds one button for each product that has an image, each in the next shop slot. The id is
     * 10001 plus the product's position in the list, not its slot, so a skipped product leaves a
     * gap. Example: if product 0 has no image, product 1 sits in slot 0 with id 10002.
     */
    public int initIAPButton(int viewIndex)
    {
        CGPoint pos;
        for (int i = 0; i < mProductList.size(); i++)
        {
            String productID = mProductList.get(i);
            String imagePath = IAPMgr.getPruductImage(productID);
            if (imagePath != null) {
                pos = ShopDragItemView.getShopItemPosByIndex(viewIndex);
                UIButton button = ViewHelper.addImageButtonTo(this, onClicklistener, (int)pos.x, (int)pos.y, imagePath, null);
                button.setTag(TAG_EQUIP.TAG_GET_IAP_COINS);
                button.setId(i + 10001);
                
                viewIndex++;
                
                Utility.debug("ShopView initIAPButton: id=" + i);
            }
        }
        
        return viewIndex;
    }
    
    /**
     * Flag only; refreshView clears the bag views on its next pass.
     */
    public void toClearBagItemView() {
        isClearBagItemView = true;
    }
    
    /**
     * Removes only the bag slot views this class tracks, then empties the list so initBagItem can
     * fill it again.
     */
    public void clearBagItemView() {
        for (UIView bagItemView : mBagItemViewArray) {
            removeView(bagItemView);
        }
        
        mBagItemViewArray.clear();  
    }
    
    public void clearShopItemView() {
        for (UIView bagItemView : mShopItemViewArray) {
            removeView(bagItemView);
        }
        
        mShopItemViewArray.clear();  
    }
    
    /**
     * Bag slot views are built from the item alone, while shop views also take a slot index.
     * mIsShopItem tells the two kinds apart, and mShopView gives each slot view a way back into
     * this view.
     */
    public void addDragItemView(Item item) {
        if (item == null) return;
        
        ShopDragItemView dragItem_View = new ShopDragItemView(MainController.mContext);
        dragItem_View.initWithItem(item, false);
        dragItem_View.mIsShopItem = false;
        dragItem_View.mShopView = this;
        addView(dragItem_View);
        
        mBagItemViewArray.add(dragItem_View); 
    }
    
    public void addShopDragItemView(Item item, int viewIndex) {
        if (item == null) return;
        
        ShopDragItemView dragItem_View = new ShopDragItemView(MainController.mContext);
        dragItem_View.initWithShopItem(item, viewIndex);
        dragItem_View.mIsShopItem = true;
        dragItem_View.mShopView = this;
        addView(dragItem_View);
        
        mShopItemViewArray.add(dragItem_View);
    }
    
    /**
     * Replaces any open info panel and info button with a new panel for the item, and keeps the
     * item in mCurItem for the buy and sell buttons. A null item leaves the current panel in
     * place.
     */
    public void showItemInfo(Item item) {
        if (item != null) {
            if (mItemInfoView != null) {
                removeView(mItemInfoView);
                mItemInfoView = null;
            }

            if (mItemInfoButton != null) {
                removeView(mItemInfoButton);
                mItemInfoButton = null;
            }
            
            mItemInfoView = new ItemInfoView(MainController.mContext);
            mItemInfoView.mShopView = this;
            mItemInfoView.initWithItem(item, true, 2);
            addView(mItemInfoView);         
            
            mCurItem = item;
        }
    }
    
    /**
     * Closes the info panel first, then requests ACTION_ITEM_DROP for a non-null item.
     */
    public void dropItem(Item item) {
        hideInfo();
        
        if (item != null) {
            mAction.mID = ActionID.ACTION_ITEM_DROP;
            mAction.mObject0 = item;
        }
    }
    
    /**
     * Consumes every touch that reaches this view. Lifting a finger anywhere closes the info panel
     * and hides the arrows.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){        
        if(event.getAction() == MotionEvent.ACTION_UP){
            hideInfo();
        }
            
        return true;
    }
    
    /**
     * Arrows and dead overlays are hidden every time. The panel, its button and the selection
     * frame are hidden only when a panel is open.
     */
    public void hideInfo() {
        hideUpDownSign();
        
        if (mItemInfoView != null) {
            if (mItemInfoButton != null) {
                mItemInfoView.removeView(mItemInfoButton);
                mItemInfoButton = null;
            }
            
            removeView(mItemInfoView);
            mItemInfoView = null;
            
            mSelectedView.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Skips when there is no gift box, when its button is hidden, or when no frame loaded.
     * mPandoraButton is read only after mPandoraBoxAni is known to be non-null, and initShopItem
     * sets both together. Time adds up until it reaches 0.2, then the next frame shows, wrapping
     * to frame 0 after the last.
     */
    public void updatePandoraBoxAni() {       
        if (mPandoraBoxAni == null ||
            mPandoraButton.getVisibility() == View.INVISIBLE ||
            mImageArray.size() <= 0) {
            return;
        }
        
        float dt = MainController.mTimeDelta;
        mFrameDurationTime += dt; 
        if (mFrameDurationTime < 0.2) return;
        
        mFrameDurationTime = 0;
        
        mPandoraBoxAniCurFrame += 1;
        if (mPandoraBoxAniCurFrame >= mImageArray.size()) {
            mPandoraBoxAniCurFrame = 0;
        }
        
        Bitmap bitmap = mImageArray.get(mPandoraBoxAniCurFrame);
        mPandoraBoxAni.setImageBitmap(bitmap);
    }
    
    /**
     * mSelectedTime counts down by the frame time and stops at 0.
     */
    public void updateSelectedView() {
        if (mSelectedView != null && mSelectedTime > 0) {
            float dt = MainController.mTimeDelta;
            
            mSelectedTime -= dt;
             if (mSelectedTime < 0) {
                mSelectedTime = 0;
            }
             
            float scale = 1.0f + 0.15f * (mSelectedTime / 0.25f);
        }
    }
    
    /**
     * Bobs all six arrows on a cycle of 0.4. The lift rises by 50 per unit of time to 10 at 0.2,
     * falls back to 0 by 0.4, and then the time resets. At 0.1 and at 0.3 the lift is 5. The last
     * branch runs only past 0.4, because the branch before it covers times up to 0.4.
     */
    public void updateArrow() {
        float dt = MainController.mTimeDelta;
        mArrowTime += dt;
        
        float offsetY = 0;      
        float interval = 0.2f;
        if (mArrowTime > 0 && mArrowTime <= interval) {
            offsetY = mArrowTime * 50;
        }
        else if (mArrowTime > interval && mArrowTime <= 2 * interval) {
            offsetY = (interval - (mArrowTime - interval)) * 50;
        }
        else if (mArrowTime > interval) {
            mArrowTime = 0;
        }
              
        updateOneArrow(mUpView1, offsetY);
        updateOneArrow(mUpView2, offsetY);
        updateOneArrow(mUpView3, offsetY);
        
        updateOneArrow(mDownView1, offsetY);
        updateOneArrow(mDownView2, offsetY);
        updateOneArrow(mDownView3, offsetY);    
    }
    
    /**
     * Keeps the arrow's size and left edge and moves only its top, to mArrowY minus the lift, so a
     * larger offset draws it higher.
     */
    public void updateOneArrow(ImageView arrow, float offsetY) {       
        arrow.setLayoutParams(new AbsoluteLayout.LayoutParams(arrow.getWidth(),
                                                               arrow.getHeight(),
                                                               arrow.getLeft(),
                                                               (int)(mArrowY - offsetY)));
    }
    
    /**
     * Reloads the bag only when no sell or buy confirmation is pending.
     */
    public void refreshBagItem() {
        if ((mCurItemArray.size() <= 0)) {
            toInitBagItem();
        }
    }
    
    /**
     * Animates the coin label toward the real balance. When idle, it compares the label text with
     * the balance and stores the gap. Each later frame moves the gap toward 0 by a step sized to
     * the gap and shows the balance minus the gap. Example: label 100 and balance 130 give a gap
     * of 30 and a step of 10, so the label shows 110, then 120. At a gap of 10 the step is 1, so
     * it shows 121, 122 and so on.
     */
    public void updateMoneyLabelChange() {
        if (mMoneyChange == 0) {
            int curMoney = Utility.parseInt(mMoneyLabel.mText); 
            
            if (curMoney != World.getWORLD().getNormalMoney()) {
                mMoneyChange = World.getWORLD().getNormalMoney() - curMoney;
            }
        } else {
            float intervalSum = Math.abs(mMoneyChange);
            float interval = 0;
            if (intervalSum <= 5) {
                interval = 0.5f;
            } else if (intervalSum <= 10) {
                interval = 1;
            } else if (intervalSum <= 50) {
                interval = 10;
            } else {
                // Above 50 the step is a fifth of the gap: a gap of 200 drops to 160, then to 128.
                interval = intervalSum / 5.0f;
            }
            
            // mMoneyChange is an int, so the compound assignment truncates toward 0. A gap of 5
            // minus 0.5 becomes 4, and -5 plus 0.5 becomes -4.
            if (mMoneyChange > 0) {
                mMoneyChange -= interval;
            } else {
                mMoneyChange += interval;
            }
            
            if (Math.abs(mMoneyChange) < 1) {
                mMoneyChange = 0;
            }
            
            int chanage = World.getWORLD().getNormalMoney() - mMoneyChange;
            String moneyStr = String.format("%d", chanage);
            mMoneyLabel.mText = moneyStr;
            mMoneyLabel.invalidate();
        }
    }
    
    /**
     * Pushes the item onto mCurItemArray and opens a confirm view with id 0, which confirmTouched
     * treats as a sale. For game language 7 the price comes before the name in the format
     * arguments; other languages take the name first.
     */
    public void confirmSellItem(Item item) {
        hideInfo();
        
        if (item == null) return;
        
        mCurItemArray.add(item);
        
        String message;
        int language = LanguageMgr.getInstance().getGameLanguage();
        if (language == 7) {
            String format = Common.getText(R.string.SELL_ITEM_MESSAGE);
            message = String.format(format, item.getDesc(true), item.getSellPrice(), item.mName);
        } else {
            String format = Common.getText(R.string.SELL_ITEM_MESSAGE);
            message = String.format(format, item.getDesc(true), item.mName, item.getSellPrice());
        }
            
        ConfirmView confrimView = new ConfirmView(MainController.mContext);
        confrimView.initWith(message);
        addView(confrimView);
        confrimView.delegate = this;
        confrimView.setId(0);   
    }
    
    /**
     * Same flow as confirmSellItem, but with id 1 for a purchase. Languages 7 and 3 put the price
     * before the name.
     */
    public void confrimBuyItem(Item item) {
        hideInfo();
        
        if (item == null) return;
        
        mCurItemArray.add(item);
        
        String message;
        int language = LanguageMgr.getInstance().getGameLanguage();
        if (language == 7 || language == 3) {
            String buyFormat = Common.getText(R.string.BUY_ITEM_MESSAGE);
             message = String.format(buyFormat, item.getDesc(true), item.mPrice, item.mName);
        } else {
            String buyFormat = Common.getText(R.string.BUY_ITEM_MESSAGE);
            message = String.format(buyFormat, item.getDesc(true), item.mName, item.mPrice);
        }
        
        ConfirmView confrimView = new ConfirmView(MainController.mContext);
        confrimView.initWith(message);
        addView(confrimView);
        confrimView.delegate = this;
        confrimView.setId(1);
    }
    
    /**
     * Pops the selection frame from 1.2 times down to normal size around its center over 250 ms,
     * then moves and sizes it to the given rect.
     */
    public void setSelectedRect(CGRect rect, boolean isInShop) {
        Animation scale = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, 
                                             Animation.RELATIVE_TO_SELF, 0.5f, 
                                             Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(250);
        mSelectedView.startAnimation(scale);
        mSelectedView.setVisibility(View.VISIBLE);
        
        mSelectedView.setLayoutParams(new AbsoluteLayout.LayoutParams((int)rect.size.width,
                                                                      (int)rect.size.height,
                                                                      (int)rect.origin.x,
                                                                      (int)rect.origin.y));
    }
    
    /**
     * Clears all signs, then checks each hero. If canEquip is at least 1, the dead overlay stays
     * hidden and getUpDownSign picks the arrow: 1 for up, 2 for down, and no arrow for any other
     * value. Otherwise the dead overlay covers the portrait.
     */
    public void setUpDownSign(Item item) {
        hideUpDownSign();
        
        boolean canEquip = false;
        int signValue;
        
        World world = World.getWORLD();
        /// show up down arrow
        canEquip = (world.mPlayer1.canEquip(item) >= 1);
        if (canEquip) {
            mHidePlayer1.setVisibility(View.INVISIBLE);
            
            signValue = world.mPlayer1.getUpDownSign(item);
            if (signValue == 1) {
                mUpView1.setVisibility(View.VISIBLE);
            } else if (signValue == 2) {
                mDownView1.setVisibility(View.VISIBLE);
            }
        } else {
            mHidePlayer1.setVisibility(View.VISIBLE);
        }
        
        canEquip = (world.mPlayer2.canEquip(item) >= 1);
        if (canEquip) {
            mHidePlayer2.setVisibility(View.INVISIBLE);
            
            signValue = world.mPlayer2.getUpDownSign(item);
            if (signValue == 1) {
                mUpView2.setVisibility(View.VISIBLE);
            } else if (signValue == 2) {
                mDownView2.setVisibility(View.VISIBLE);
            }
        } else {
            mHidePlayer2.setVisibility(View.VISIBLE);
        }
        
        canEquip = (world.mPlayer3.canEquip(item) >= 1);
        if (canEquip) {
            mHidePlayer3.setVisibility(View.INVISIBLE);
            
            signValue = world.mPlayer3.getUpDownSign(item);
            if (signValue == 1) {
                mUpView3.setVisibility(View.VISIBLE);
            } else if (signValue == 2) {
                mDownView3.setVisibility(View.VISIBLE);
            }
        } else {
            mHidePlayer3.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Returns the portraits to plain: both arrows and the dead overlay are hidden for all three
     * heroes.
     */
    public void hideUpDownSign() {
        mUpView1.setVisibility(View.INVISIBLE);
        mUpView2.setVisibility(View.INVISIBLE);
        mUpView3.setVisibility(View.INVISIBLE);
        
        mDownView1.setVisibility(View.INVISIBLE);
        mDownView2.setVisibility(View.INVISIBLE);
        mDownView3.setVisibility(View.INVISIBLE);
        
        mHidePlayer1.setVisibility(View.INVISIBLE);
        mHidePlayer2.setVisibility(View.INVISIBLE);
        mHidePlayer3.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Builds the equip hint at a fixed spot but does not add it; isToHint makes refreshView add it
     * on its next pass.
     */
    public void hintEquipItem() {
        // ShopStage calls this on the logic thread; the views change on the UI thread.
        post(new Runnable() {
            public void run() {
                hideInfo();
            }
        });
        
        String message = Common.getText(R.string.EQUIP_HINT);
        
        CGPoint pos = new CGPoint(Device.getDrawX(443), Device.getDrawY(39));
        int pos_type = 1;
        hintInfoView = new HintInfoView(MainController.mContext);
        hintInfoView.initWithText(message, pos, pos_type);
        hintInfoView.delegate = this;
        
        isToHint = true;
    }
    
    /**
     * Id 0 means a sell confirmation, id 1 a buy, and ids at or above IAP_CONFIRM_VIEW_TAG_START a
     * purchase. For sell and buy, the newest pending item is popped whatever the choice. Choice 1
     * also carries out the action, choice 0 only closes the view, and any other choice value
     * leaves the view open.
     */
    @Override
    public void confirmTouched(int i, ConfirmView confrimView) {
        SoundMgr.getInstance().playSoundWith(1001);
        
        if (confrimView.getId() == 0) {
            if (mCurItemArray == null || mCurItemArray.size() == 0) {
                Utility.debug("confirmTouched:mCurItemArray is error!");
                return;
            }
            
            Item item = mCurItemArray.get(mCurItemArray.size() - 1);
            if (item != null) {
                mCurItemArray.remove(mCurItemArray.size() - 1);
                
                if (i == 0) {
                    removeView(confrimView);
                } else if (i == 1) {
                    removeView(confrimView);
                    sellItem(item);
                }       
            }
        }
        else if (confrimView.getId() == 1) {
            if (mCurItemArray == null || mCurItemArray.size() == 0) {
                Utility.debug("confirmTouched: mCurItemArray is error!");
                return;
            }
            
            Item item = mCurItemArray.get(mCurItemArray.size() - 1);
            if (item != null) {
                mCurItemArray.remove(mCurItemArray.size() - 1);
                
                if (i == 0) {
                    removeView(confrimView);
                } else if (i == 1) {
                    removeView(confrimView);
                    buyItem(item);
                }
            }
        }
        else if (confrimView.getId() >= IAP_CONFIRM_VIEW_TAG_START) {
            if (i == 0) {
                removeView(confrimView);
            }
            else if (i == 1) {
                // Example: a confirm view with id 1002 requests pay index 2.
                int pay_index = confrimView.getId() - IAP_CONFIRM_VIEW_TAG_START; 
                removeView(confrimView);
                mAction.mID = ActionID.ACTION_IAP_BUY;
                mAction.mInt0 = pay_index;
            }
        }
    }

    public void toBag() {
        SoundMgr.getInstance().playSoundWith(1001);
        
        hideInfo();
        mAction.mID = ActionID.ACTION_BAG;
    }
    
    private void actionBack() {      
        SoundMgr.getInstance().playSoundWith(1001);
        mAction.mID = ActionID.ACTION_BACK_TO_GAME;     
    }
        
    /**
     * Steps one page back, stopping at 0. It then sets the page indicator to the image for the
     * 1-based page number and rebuilds the bag slots.
     */
    public void bagBack() {
        SoundMgr.getInstance().playSoundWith(1001);
        
        hideInfo();
        mPage -= 1;
        if (mPage < 0) {
            mPage = 0;
        }
        
        String imageFile = String.format("UI/SD/page%d.png", mPage + 1);
        imageFile = Common.getPath(imageFile);
        Bitmap bitmap = Utility.initBitmapWithPath(imageFile);
        mPageView.setImageBitmap(bitmap);
        
        initBagItem();  
    }
    
    /**
     * Steps one page forward, capped at MAX_PAGE - 1, which is page 1. From page 1 it stays put
     * but still reloads the indicator and the slots.
     */
    public void bagNext() {
        SoundMgr.getInstance().playSoundWith(1001);
        
        hideInfo();
        mPage += 1;
        if (mPage >= MAX_PAGE - 1) {
            mPage = MAX_PAGE - 1;
        }
        
        String imageFile = String.format("UI/SD/page%d.png", mPage + 1);
        imageFile = Common.getPath(imageFile);
        Bitmap bitmap = Utility.initBitmapWithPath(imageFile);
        mPageView.setImageBitmap(bitmap);
        
        initBagItem();
    }
    
    /**
     * Money is checked before bag space, so a player short of both sees the money message.
     * ACTION_ITEM_BUY is requested only when both checks pass.
     */
    public void buyItem(Item item) {
        if (World.getWORLD().getNormalMoney() < item.mPrice) {
            String message = Common.getText(R.string.BUY_ITEM_NOT_ENOUGH_MONEY);
            
            showInfo(message, true);
        } else if (World.getWORLD().mBag.countFreeSlot() <= 0) {
            String message = Common.getText(R.string.BAG_IS_FULL);
            
            showInfo(message, true);
        } else {
            mAction.mID = ActionID.ACTION_ITEM_BUY;
            mAction.mObject0 = item;    
        }
    }
    
    /**
     * Called from confirmTouched after the player confirms; it only records the sale request.
     */
    public void sellItem(Item item) {
        mAction.mID = ActionID.ACTION_ITEM_SELL;
        mAction.mObject0 = item;
    }
    
    /**
     * Uses mCurItem, the item last shown by showItemInfo, and closes the panel after making the
     * request.
     */
    public void buyButtonAction() {      
        SoundMgr.getInstance().playSoundWith(1001);
        
        buyItem(mCurItem);
        
        hideInfo();
    }
    
    /**
     * Asks for confirmation instead of selling at once; confirmSellItem closes the panel itself.
     */
    public void sellButtonAction() {
        SoundMgr.getInstance().playSoundWith(1001);
        
        confirmSellItem(mCurItem);
    }

    /**
     * Applies the deferred view changes first, then steps the four per-frame animations.
     */
    @Override
    public void refreshView() {
        if (isInitBagItem) {
            initBagItem();
            isInitBagItem = false;
        }
        
        // isAddInfoView and mInfoView come from UIView. The panel is brought to the front so it
        // shows above every other child.
        if (isAddInfoView) {
            addView(mInfoView);
            mInfoView.bringToFront();
            isAddInfoView = false;
        }
        
        if (isClearBagItemView) {
            clearBagItemView();
            isClearBagItemView = false;
        }
        
        if (isToHint) {
            isToHint = false;
            addView(hintInfoView);
        }
        
        updateSelectedView();
        updateArrow();
        updateMoneyLabelChange();
        updatePandoraBoxAni();
    }
    
    /**
     * Frees the eight bitmaps loaded by initBitmap. It assumes initBitmap has run, and none of
     * these bitmaps may be drawn afterwards.
     */
    public void recycleBitmap() {
        icon_drop_1.recycle();
        icon_drop_2.recycle();
        but__back1.recycle();
        but__next1.recycle();
        but_buy1.recycle();
        but_buy2.recycle();
        pandora1.recycle();
        pandora2.recycle();
    }
    
    /**
     * Loads the shared images for the drop, page, buy and gift box buttons; initButton,
     * initPandoraButton and the touch handler read them.
     */
    public void initBitmap() {
        icon_drop_1 = Utility.initBitmapWithPath("UI/SD/icon_drop_1.png");
        icon_drop_2 = Utility.initBitmapWithPath("UI/SD/icon_drop_2.png");
        but__back1  = Utility.initBitmapWithPath("UI/SD/but__back1.png");
        but__next1  = Utility.initBitmapWithPath("UI/SD/but__next1.png");
        but_buy1    = Utility.initBitmapWithPath("UI/SD/but_buy1.png");
        but_buy2    = Utility.initBitmapWithPath("UI/SD/but_buy2.png");
        
        pandora1 = Utility.initBitmapWithPath("pandora/pandora1.png");
        pandora2 = Utility.initBitmapWithPath("pandora/pandora2.png");
    }

    /**
     * Makes the same request as the back button, without its sound.
     */
    @Override
    public void onBackPressed() {
        Utility.debug("ShopView onBackPressed: the back button has been work");
        mAction.mID = ActionID.ACTION_BACK_TO_GAME;
    }
    
    /**
     * Both hint callbacks simply detach the hint that fired.
     */
    @Override
    public void hintClose(HintInfoView hintView) {
        removeView(hintView);
    }

    @Override
    public void hintTouched(HintInfoView hintView) {
        removeView(hintView);        
    }
    
    /**
     * Touch-level counterpart of onClicklistener, keyed on the same tags. A press swaps in the
     * pressed image or starts the page button pulse. A lift restores the normal image, clears the
     * animation and runs the action. The gift box and purchase buttons act only on lift.
     */
    public View.OnTouchListener onTouchListener = new View.OnTouchListener() {      
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            TAG_EQUIP type = (TAG_EQUIP)v.getTag();
            int id = v.getId();
            
            if(type == null) return false;
        
            
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                switch(type){                                                   
                case TAG_OPEN_PANDORA:
                    break;
                case TAG_GET_IAP_COINS:
                    break;
                case TAG_DROP:
                    mDropBut.setImageBitmap(icon_drop_2);
                    break;
                case TAG_BUY:
                case TAG_SELL:              
                    // Buy and sell share the one info button, so both show the pressed buy image.
                    mItemInfoButton.setImageBitmap(but_buy2);  
                    Utility.debug("ShopView onTouch :  mItemInfoButton is keyDown");
                    break;
                case TAG_BAG_NEXT:
                    scaleView(v);
                    break;
                case TAG_BAG_BACK:
                    scaleView(v);
                    break;
                case TAG_BACK:
                    mBackBut.setImageBitmap(Common.onBackBitmap);
                    break;
                case TAG_BAG:
                    mBagBut.setImageBitmap(Common.onBagBitmap);
                    break;
                }
            }else if(event.getAction() == MotionEvent.ACTION_UP){
                switch(type){
                case TAG_OPEN_PANDORA:
                    openPandoraBox(v);
                    break;
                case TAG_GET_IAP_COINS:
                    startItemPay(v);
                    break;
                case TAG_DROP:
                    mDropBut.setImageBitmap(icon_drop_1);
                    break;
                case TAG_BUY:
                    mItemInfoButton.setImageBitmap(but_buy1);
                    buyButtonAction();
                    Utility.debug("ShopView onTouch :  mItemInfoButton (BUY) is up");
                    break;
                case TAG_SELL:
                    mItemInfoButton.setImageBitmap(but_buy1);
                    sellButtonAction();
                    Utility.debug("ShopView onTouch :  mItemInfoButton (SELL) is up");
                    break;
                case TAG_BACK:
                    mBackBut.setImageBitmap(Common.upBackBitmap);
                    actionBack();
                    break;
                case TAG_BAG_BACK:
                    v.clearAnimation();
                    bagBack();
                    break;
                case TAG_BAG_NEXT:
                    v.clearAnimation();
                    bagNext();
                    break;
                case TAG_BAG:
                    mBagBut.setImageBitmap(Common.upBagBitmap);
                    toBag();
                    break;
                }
            }
            
            // Returning true keeps the later events of the gesture, including the lift, coming to
            // this listener.
            return true;
        }
    };
    
    /**
     * Pulse used on the page buttons: from 1.2 times size back to normal around the view's center
     * over 250 ms, not held afterwards.
     */
    public void scaleView(View view)
    {
        Animation scale = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, 
                                             Animation.RELATIVE_TO_SELF, 0.5f, 
                                             Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(250);
        scale.setFillAfter(false);
        view.startAnimation(scale);
    }
    
    /**
     * Handles every button created in this view and dispatches on its TAG_EQUIP tag; views without
     * a tag are ignored. Page buttons pulse and turn the page; the others call their action
     * method.
     */
    View.OnClickListener onClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view){
            TAG_EQUIP type = (TAG_EQUIP)view.getTag();
            int id = view.getId();
            
            if(type == null) return ;
            
            switch(type){
            case TAG_OPEN_PANDORA:
                openPandoraBox(view);
                break;
            case TAG_GET_IAP_COINS:
                startItemPay(view);
                break;
            case TAG_BUY:
                buyButtonAction();
                Utility.debug("ShopView onTouch :  mItemInfoButton (BUY) is up");
                break;
            case TAG_SELL:
                sellButtonAction();
                Utility.debug("ShopView onTouch :  mItemInfoButton (SELL) is up");
                break;
            case TAG_BACK:
                actionBack();
                break;
            case TAG_BAG_BACK:
                scaleView(view);
                bagBack();
                break;
            case TAG_BAG_NEXT:
                scaleView(view);
                bagNext();
                break;
            case TAG_BAG:
                toBag();
                break;
            }
        }
    };

}
