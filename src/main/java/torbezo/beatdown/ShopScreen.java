/*
 * Builds and runs the shop screen where gold buys hero level-ups, six hats and five decorations,
 * and where owned items can be previewed or worn on an animated hero. show() rebuilds every stage
 * actor, disposing the previous batch, stage, dialog font and hero first, then syncs buy/choose
 * buttons and the hero's skin with the saved state in B2DVars. Click listeners read and write that
 * saved state, then call the shared refresh helpers so the gold readout, button visibility and
 * skin match it. Every prompt reuses one modal dialog through showDialog, and render() advances
 * the hero's clock before drawing it over the stage.
 */
package torbezo.beatdown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import torbezo.entities.B2DVars;
import torbezo.entities.SpineHero;

/**
 * The screen keeps no owned-item state of its own; ownership, chosen hat/decoration, gold and
 * level are read back from B2DVars on each show and after each purchase.
 */
public class ShopScreen implements Screen{
	/**
	 * Ids passed to buttonclick so one listener class can tell the screen's buttons apart in its
	 * switch; they only need to be distinct.
	 */
	private static final int HATBUTTON = 1;
	private static final int DECORATIONBUTTON = 2;
	private static final int UPDATEBUTTON = 4;
	private static final int BACKBUTTON = 3;
	private static final int REMOVEBUTTON = 6;
	private static final int DIALOGCLICK = 5;
	OrthographicCamera camera;
	SpriteBatch spriteBatch;
	Stage stage;
	ScrollPane hatscrollPane;
	ScrollPane decorationScrollPane;
	ImageButton hatButton;
	ImageButton decorationButton;
	ImageButton updateButton;
	ImageButton backbutton;
	Image removebutton;
	Table container;
	Table hatTable;
	Table decorationTable;
	Table decorationcontainer;
	Label goldLabel;
	Image goldImage;
	/**
	 * Item ids matching the 1-based loop indices used to build the rows and to name their actors,
	 * e.g. "hatbuy3" for HAT3.
	 */
	private static final int HAT1 = 1;
	private static final int HAT2 =2;
	private static final int HAT3 = 3;
	private static final int HAT4 = 4;
	private static final int HAT5 = 5;
	private static final int HAT6 = 6;
	private static final int DECORATION1 = 1;
	private static final int DECORATION2 = 2;
	private static final int DECORATION3 = 3;
	private static final int DECORATION4 = 4;
	private static final int DECORATION5 = 5;
	Image shopwindowImage;
	AssetManager assetManager;
	Image bigbackImage;
	/**
	 * Accumulated seconds fed to showHero.update so the Spine animation advances between frames.
	 */
	float time;
	SpineHero showHero;
	Image shopdamageImage;
	Image shopheartImage;
	Label heartLabel;
	Label damageLabel;
	Label levelLabel;
	Image shopmanImage;
	Dialog notmoneyDialog;
	Label signLabel;
	GameStage gameStage;
	/**
	 * Only stores the owner; all actors are created in show(), so no other method may run before
	 * show().
	 */
	public ShopScreen(GameStage gameStage){
		this.gameStage=gameStage;
	}
	@Override
	public void render(float delta) {
		// The stage is drawn first and the hero batch after it, so the hero appears above every
		// stage actor.
		Gdx.gl.glClearColor(1,1,1,1);
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    float TIMESTEP=0.016F;
		float accum=delta;
		// Splits delta into steps of at most 0.016 s and adds each, so in total time grows by
		// exactly delta; e.g. delta 0.04 adds 0.016, 0.016 and 0.008.
		while (accum>0){
			float deltaTime=Math.min(accum, TIMESTEP);
			time+=deltaTime;
			accum -=deltaTime;
		}
		spriteBatch.setProjectionMatrix(camera.combined);
		camera.update();
		// act() with no argument lets the stage use the frame's own delta for its actions.
		stage.act();
		stage.draw();
		spriteBatch.begin();
		showHero.update(time);
		showHero.render(spriteBatch);
		spriteBatch.end();
		
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
		// Background music is swapped only when the saved setting allows music.
		if (!B2DVars.ismusicoff){
			B2DVars.MusicStop();
			B2DVars.MusicPlay("shopbackmusic", "mp3", true, false);
		}
		
		camera=new OrthographicCamera();
		// The camera spans the fixed virtual size, so every position below is in virtual units.
		camera.setToOrtho(false, B2DVars.V_WIDTH, B2DVars.V_HEIGHT);
		// What the previous show made is released before it is made anew.
		if(stage!=null){
			spriteBatch.dispose();stage.dispose();
			notmoneyDialog.getStyle().titleFont.dispose();showHero.dispose();
		}
		spriteBatch=new SpriteBatch();
		stage=new Stage();
		stage.getViewport().setCamera(camera);
		// The new stage must receive input, or none of the listeners attached below would fire.
		Gdx.input.setInputProcessor(stage);
		assetManager=GameStage.getManager();
		// A fresh BitmapFont is made on every show; its disposal on the next show goes through the
		// dialog style's titleFont.
		WindowStyle dialogStyle=new WindowStyle(new BitmapFont(),Color.WHITE,new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("dialogback")));
		notmoneyDialog=new Dialog("",dialogStyle);
		notmoneyDialog.setPosition(B2DVars.V_WIDTH/2-notmoneyDialog.getWidth()/2, B2DVars.V_HEIGHT/2-notmoneyDialog.getHeight()/2);
		// Any release on the dialog closes it via the DIALOGCLICK case.
		notmoneyDialog.addListener(new buttonclick(DIALOGCLICK));
		LabelStyle signLabelStyle = new LabelStyle(assetManager.get("font/china.fnt",BitmapFont.class),Color.WHITE);
		signLabel=new Label("金币不够",signLabelStyle);
		// Initial placement only; showDialog recentres the label against the dialog's actual size
		// each time it opens.
		signLabel.setPosition(150 - signLabel.getPrefWidth()/2, 100-signLabel.getPrefHeight()/2);
		notmoneyDialog.addActor(signLabel);
		showHero=new SpineHero("data/hero.atlas","data/hero.json",90,70,"idle",0.5F);
		shopwindowImage=new Image(GameLoadingScreen.windowbackRegion);
		shopwindowImage.setPosition(200,20);
		hatButton=new ImageButton(new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("hatbutton")),new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("hatbutton2")));
		hatButton.setPosition(220,B2DVars.V_HEIGHT-100);
		hatButton.addListener(new buttonclick(HATBUTTON));
		decorationButton=new ImageButton(new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("clothesbutton")),new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("clothesbutton2")));
		decorationButton.setPosition(240+hatButton.getWidth(),B2DVars.V_HEIGHT-100);
		decorationButton.addListener(new buttonclick(DECORATIONBUTTON));
		updateButton=new ImageButton(new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("updatebutton")),new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("updatebutton2")));
		updateButton.setPosition(10,20);
		updateButton.addListener(new buttonclick(UPDATEBUTTON));
		backbutton=new ImageButton(new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("backbutton")),new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("backbutton2")));
		backbutton.setPosition(30,B2DVars.V_HEIGHT-backbutton.getHeight()-20);
		backbutton.addListener(new buttonclick(BACKBUTTON));
		removebutton=new Image(GameLoadingScreen.buttonAtlas.findRegion("removebutton"));
		removebutton.setPosition(40+backbutton.getWidth(),B2DVars.V_HEIGHT-backbutton.getHeight()-20);
		removebutton.addListener(new buttonclick(REMOVEBUTTON));
		LabelStyle numberLabelStyle =new LabelStyle(assetManager.get("font/combo.fnt", BitmapFont.class), Color.WHITE);
		goldLabel=new Label(""+B2DVars.LoadGold(),numberLabelStyle);
		// Right-aligned: x = V_WIDTH - prefWidth - 50 keeps the label's right edge 50 units from
		// the edge however many digits the gold has.
		goldLabel.setPosition(B2DVars.V_WIDTH-goldLabel.getPrefWidth()-50, B2DVars.V_HEIGHT-goldLabel.getPrefHeight()-10);
		goldImage=new Image(assetManager.get("data/gold_1.png",Texture.class));
		goldImage.setSize(32, 32);
		// The icon's right edge lands at V_WIDTH - prefWidth - 60, i.e. 10 units left of the
		// label's left edge; it must be recomputed whenever the label text changes.
		goldImage.setPosition(B2DVars.V_WIDTH-goldImage.getWidth()-goldLabel.getPrefWidth()-60, B2DVars.V_HEIGHT-goldImage.getHeight()-12);
		bigbackImage=new Image(GameLoadingScreen.buttonAtlas.findRegion("shopbigback"));
		// Stage actors draw in insertion order, so the big background is added first to sit
		// beneath everything else.
		stage.addActor(bigbackImage);
		stage.addActor(goldLabel);
		stage.addActor(goldImage);
		shopheartImage=new Image(GameLoadingScreen.buttonAtlas.findRegion("shopheart"));
		shopheartImage.setSize(32, 32);
		shopheartImage.setPosition(20, B2DVars.V_HEIGHT-150);
		// Displayed health is derived from level: level 3 gives 3*10+300 = 330; the UPDATEBUTTON
		// case uses the same formula.
		int heart=B2DVars.LoadHeroLevel()*10+300;
		heartLabel=new Label(""+heart,numberLabelStyle);
		heartLabel.setPosition(20+shopheartImage.getWidth()+heartLabel.getPrefWidth()/2, B2DVars.V_HEIGHT-150);
		System.out.println("herolevel"+B2DVars.LoadHeroLevel());
		shopdamageImage=new Image(GameLoadingScreen.buttonAtlas.findRegion("shopdamage"));
		shopdamageImage.setSize(32, 32);
		shopdamageImage.setPosition(20, B2DVars.V_HEIGHT-160-shopheartImage.getHeight());
		// Displayed damage likewise: level 3 gives 3*2+10 = 16.
		int damage=B2DVars.LoadHeroLevel()*2+10;
		damageLabel=new Label(""+damage,numberLabelStyle);
		damageLabel.setPosition(20+shopheartImage.getWidth()+damageLabel.getPrefWidth()/2, B2DVars.V_HEIGHT-160-shopheartImage.getHeight());
		shopmanImage=new Image(GameLoadingScreen.headporRegion);
		shopmanImage.setSize(32, 40);
		shopmanImage.setPosition(20, B2DVars.V_HEIGHT-200-shopmanImage.getHeight());
		levelLabel=new Label("LV:"+B2DVars.LoadHeroLevel(), numberLabelStyle);
		levelLabel.setPosition(shopmanImage.getWidth()+levelLabel.getPrefWidth()/2, B2DVars.V_HEIGHT-200-shopmanImage.getHeight());
		stage.addActor(shopheartImage);
		stage.addActor(heartLabel);
		stage.addActor(shopdamageImage);
		stage.addActor(damageLabel);
		stage.addActor(shopmanImage);
		stage.addActor(levelLabel);
		//列表
		container=new Table();
		decorationcontainer=new Table();
		stage.addActor(container);
		stage.addActor(decorationcontainer);
		// Both containers are stretched to the stage size so centred cells would sit in the middle
		// of the screen.
		container.setFillParent(true);
		decorationcontainer.setFillParent(true);
		//帽子 table
		ScrollPaneStyle hatScrollPaneStyle=new ScrollPaneStyle();
		hatTable=new Table();
		decorationTable=new Table();
		hatscrollPane=new ScrollPane(hatTable,hatScrollPaneStyle);
		hatscrollPane.setPosition(220, 20);
		hatscrollPane.setWidth(550);
		hatscrollPane.setHeight(350);
		// Only vertical scrolling is allowed; each pane is a fixed 550x350 box at 220,20, the same
		// spot for both, so only one may be visible at a time.
		hatscrollPane.setScrollingDisabled(true, false);
		//衣服 scrollpane
		ScrollPaneStyle decorationScrollPaneStyle=new ScrollPaneStyle();
		decorationScrollPane=new ScrollPane(decorationTable, decorationScrollPaneStyle);
		decorationScrollPane.setPosition(220, 20);
		decorationScrollPane.setWidth(550);
		decorationScrollPane.setHeight(350);
		decorationScrollPane.setScrollingDisabled(true, false);//无法横向滚动
		//帽子配置
		hatTable.pad(0).defaults().expandX().space(0);
		hatTable.padTop(-50);
		hatTable.padBottom(20);
		hatTable.padRight(20);
		// One row per hat, i from 1 to 6, holding the item picture, a buy button, a choose button
		// and a preview button.
		for( int i =1;i<7;i++){
			hatTable.row();
			// setScale only changes drawing, not the layout size, so the cell keeps the region's
			// full size.
			Image hatImage=new Image(GameLoadingScreen.buttonAtlas.findRegion("hat"+i));
			hatImage.setScale(0.5F);
			Image buy=new Image(GameLoadingScreen.buttonAtlas.findRegion("buybutton"));
			// The actor name is how refeshHatScrollpane finds this button later by index, so the
			// name pattern and the one there must match.
			buy.setName("hatbuy"+i);
			buy.addListener(new hatbuyclick(i));
			Image pro=new Image(GameLoadingScreen.buttonAtlas.findRegion("probutton"));
			Image chooseImage=new Image(GameLoadingScreen.buttonAtlas.findRegion("choosebuy"));
			chooseImage.addListener(new hatChooseclick(i));
			chooseImage.setName("hatchoose"+i);
			// Hidden until the hat is owned; refeshHatScrollpane then hides buy and shows this.
			chooseImage.setVisible(false);
			pro.addListener(new hatclick(i));
			hatTable.add(hatImage);
			hatTable.add(buy).padTop(100).padLeft(100);
			// The -115 left pad shifts the choose button back over the buy button's spot; they
			// share that place, and only one of the two is meant to show.
			hatTable.add(chooseImage).padTop(100).padLeft(-115);
			hatTable.add(pro).padTop(100);
		}
		container.add(hatscrollPane).center().expand().colspan(4);
		//衣服配置
		decorationTable.pad(0).defaults().expandX().space(0);
		decorationTable.padTop(-50);
		decorationTable.padBottom(20);
		decorationTable.padRight(20);
		// Same row layout for the five decorations, i from 1 to 5, with names "decorationbuy"+i
		// and "decorationchoose"+i.
		for(int i =1;i<6;i++ ){
			decorationTable.row();
			Image hatImage=new Image(GameLoadingScreen.buttonAtlas.findRegion("decoration"+i));
			hatImage.setScale(0.5F);
			Image buy=new Image(GameLoadingScreen.buttonAtlas.findRegion("buybutton"));
			buy.setName("decorationbuy"+i);
			buy.addListener(new decorationbuyclick(i));
			Image pro=new Image(GameLoadingScreen.buttonAtlas.findRegion("probutton"));
			pro.addListener(new decorationclick(i));
			Image chooseImage=new Image(GameLoadingScreen.buttonAtlas.findRegion("choosebuy"));
			chooseImage.addListener(new decorationChooseclick(i));
			chooseImage.setName("decorationchoose"+i);
			chooseImage.setVisible(false);
			decorationTable.add(hatImage);
			decorationTable.add(buy).padTop(100).padLeft(100);
			decorationTable.add(chooseImage).padTop(100).padLeft(-115);
			decorationTable.add(pro).padTop(100);
		}
		container.add(decorationScrollPane).center().expand().colspan(4);
		// The hat tab is the default view; the two tab buttons toggle which pane is visible.
		decorationScrollPane.setVisible(false);
		stage.addActor(shopwindowImage);
		stage.addActor(hatButton);
		stage.addActor(decorationButton);
		stage.addActor(updateButton);
		stage.addActor(backbutton);
		stage.addActor(removebutton);
		// Adding the panes to the stage moves them out of container, since a scene2d actor has one
		// parent; their own setPosition values then place them.
		stage.addActor(hatscrollPane);
		stage.addActor(decorationScrollPane);
		// Runs after both tables exist, because the refresh looks up row actors by name and would
		// get null before they are built.
		refeshHatGoldAndButton(hatscrollPane);
		refeshDecorationGoldAndButton(decorationScrollPane);
		refeshManState();
	}
	/**
	 * A saved hat takes priority over a saved decoration; with neither saved (both 0), the skin is
	 * left as the hero was built.
	 */
	private void refeshManState(){
		if (B2DVars.LoadChooseHat()>0){
			showHero.setHeroAnimation("idle",false,0);
			// The skin name is assembled from the index, e.g. hat 2 selects "hat2man".
			showHero.getSkeleton().setSkin(showHero.getSkeleton().getData().findSkin("hat"+B2DVars.LoadChooseHat()+"man"));
		}
		else if (B2DVars.LoadChooseDecoration()>0){
			showHero.setHeroAnimation("idle",false,0);
			showHero.getSkeleton().setSkin(showHero.getSkeleton().getData().findSkin("decoration"+B2DVars.LoadChooseDecoration()+"man"));
		}
	}
	/**
	 * Shows the shared dialog with new text, recentring both the dialog on screen and the label
	 * inside the dialog, since text length changes the label's width.
	 */
	private void showDialog(String signString){
		// show() is called before the manual position so the centring below is the final
		// placement.
		notmoneyDialog.show(stage);
		notmoneyDialog.setPosition(B2DVars.V_WIDTH/2-notmoneyDialog.getWidth()/2, B2DVars.V_HEIGHT/2-notmoneyDialog.getHeight()/2);
		signLabel.setText(signString);
		signLabel.setPosition(notmoneyDialog.getWidth()/2 - signLabel.getPrefWidth()/2, notmoneyDialog.getHeight()/2-signLabel.getPrefHeight()/2);
	}
	/**
	 * Refreshes the gold readout, then, for every owned hat, swaps its buy button for the choose
	 * button; it only ever reveals choose buttons and never hides them again.
	 */
	private void refeshHatGoldAndButton(ScrollPane scrollPane){
		goldLabel.setText(""+B2DVars.LoadGold());
		goldLabel.setPosition(B2DVars.V_WIDTH-goldLabel.getPrefWidth()-50, B2DVars.V_HEIGHT-goldLabel.getPrefHeight()-10);
		goldImage.setPosition(B2DVars.V_WIDTH-goldImage.getWidth()-goldLabel.getPrefWidth()-60, B2DVars.V_HEIGHT-goldImage.getHeight()-12);
		for(int i =1;i<7;i++){
			// Each loop index is matched to its own ownership check because B2DVars exposes one
			// method per hat rather than an indexed lookup.
			switch (i){
				case HAT1:{
					if (B2DVars.hasHat1())
						refeshHatScrollpane(hatTable,i,scrollPane);
					break;
				}
				case HAT2:{
					if (B2DVars.hasHat2())
						refeshHatScrollpane(hatTable,i,scrollPane);
					break;
				}
				case HAT3:{
					if (B2DVars.hasHat3())
						refeshHatScrollpane(hatTable,i,scrollPane);
					break;
				}
				case HAT4:{
					if (B2DVars.hasHat4())
						refeshHatScrollpane(hatTable,i,scrollPane);
					break;
				}
				case HAT5:{
					if (B2DVars.hasHat5())
						refeshHatScrollpane(hatTable,i,scrollPane);
					break;
				}
				case HAT6:{
					if (B2DVars.hasHat6())
						refeshHatScrollpane(hatTable,i,scrollPane);
					break;
				}
			}
		}
	}
	/**
	 * Decoration counterpart of the hat refresh, covering indices 1 to 5.
	 */
	private void refeshDecorationGoldAndButton(ScrollPane scrollPane){
		goldLabel.setText(""+B2DVars.LoadGold());
		goldLabel.setPosition(B2DVars.V_WIDTH-goldLabel.getPrefWidth()-50, B2DVars.V_HEIGHT-goldLabel.getPrefHeight()-10);
		goldImage.setPosition(B2DVars.V_WIDTH-goldImage.getWidth()-goldLabel.getPrefWidth()-60, B2DVars.V_HEIGHT-goldImage.getHeight()-12);
		for(int i =1; i< 6; i++){
			switch(i){
				case DECORATION1:{
					if (B2DVars.hasDecoration1())
						refeshDecorationScrollpane(decorationTable, i, scrollPane);
					break;
				}
				case DECORATION2:{
					if (B2DVars.hasDecoration2())
						refeshDecorationScrollpane(decorationTable, i, scrollPane);
					break;
				}
				case DECORATION3:{
					if (B2DVars.hasDecoration3())
						refeshDecorationScrollpane(decorationTable, i, scrollPane);
					break;
				}
				case DECORATION4:{
					if (B2DVars.hasDecoration4())
						refeshDecorationScrollpane(decorationTable, i, scrollPane);
					break;
				}
				case DECORATION5:{
					if (B2DVars.hasDecoration5())
						refeshDecorationScrollpane(decorationTable, i, scrollPane);
					break;
				}
			}
		}
	}
	/**
	 * findActor searches the whole table by name, so this relies on the names given in show();
	 * invalidate asks the pane to lay out again after the visibility change.
	 */
	private void refeshHatScrollpane(Table table,int i,ScrollPane scrollPane){
		Actor actor=table.findActor("hatbuy"+i);
		actor.setVisible(false);
		Actor choose=table.findActor("hatchoose"+i);
		choose.setVisible(true);
		scrollPane.invalidate();
	}
	private void refeshDecorationScrollpane(Table table, int i, ScrollPane scrollPane){
		Actor actor=table.findActor("decorationbuy"+i);
		actor.setVisible(false);
		Actor choose=table.findActor("decorationchoose"+i);
		choose.setVisible(true);
		scrollPane.invalidate();
	}
	@Override
	public void hide() {
		
		
	}

	@Override
	public void pause() {
		
		
	}

	@Override
	public void resume() {
		
		
	}

	@Override
	public void dispose() {
		// Disposes the manager obtained from GameStage.getManager() and the current batch; the
		// stage, dialog font and hero are released only at the start of the next show().
		assetManager.dispose();
		spriteBatch.dispose();
		
		
	}
	/**
	 * One listener class for the screen's fixed buttons, dispatching on the id it was built with.
	 */
	private class buttonclick extends InputListener{
		int buttonIndex;
		public buttonclick(int buttonIn){
			buttonIndex=buttonIn;
		}
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			// Returning true claims the touch; scene2d only delivers touchUp to a listener whose
			// touchDown did so, so these buttons act on release.
			return true;
		}
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			B2DVars.SoundPlay("click", "wav");
			switch (buttonIndex){
			case HATBUTTON:{
				hatscrollPane.setVisible(true);
				decorationScrollPane.setVisible(false);
				break;
			}
			case DECORATIONBUTTON:{
				hatscrollPane.setVisible(false);
				decorationScrollPane.setVisible(true);
				break;
			}
			case BACKBUTTON:{
				gameStage.setScreen(gameStage.homescreen);
				break;
			}
			case UPDATEBUTTON:{
				// Level-up cost grows with level: at level 2 it costs 2*200+200 = 600 gold.
				int needmoney=B2DVars.LoadHeroLevel()*200+200;
				// isCanBuy decides whether the purchase goes through; the gold label is re-read
				// afterwards rather than computed here.
				if( B2DVars.isCanBuy(needmoney)){
					B2DVars.SoundPlay("updatelevel", "mp3");
					B2DVars.SaveHeroLevel(B2DVars.LoadHeroLevel()+1);
					shopmanImage.setPosition(20, B2DVars.V_HEIGHT-200-shopmanImage.getHeight());
					// Labels are re-positioned after every setText because their positions depend
					// on the new preferred width.
					levelLabel.setText("LV:"+B2DVars.LoadHeroLevel());
					levelLabel.setPosition(shopmanImage.getWidth()+levelLabel.getPrefWidth()/2, B2DVars.V_HEIGHT-200-shopmanImage.getHeight());
					// Same formulas as in show(), now with the raised level, e.g. going from 2 to
					// 3 shows 330 health and 16 damage.
					int heart=B2DVars.LoadHeroLevel()*10+300;
					int damage=B2DVars.LoadHeroLevel()*2+10;
					goldLabel.setText(""+B2DVars.LoadGold());
					goldLabel.setPosition(B2DVars.V_WIDTH-goldLabel.getPrefWidth()-50, B2DVars.V_HEIGHT-goldLabel.getPrefHeight()-10);
					goldImage.setPosition(B2DVars.V_WIDTH-goldImage.getWidth()-goldLabel.getPrefWidth()-60, B2DVars.V_HEIGHT-goldImage.getHeight()-12);
					heartLabel.setText(""+heart);
					damageLabel.setText(""+damage);
					heartLabel.setPosition(shopheartImage.getWidth()+20+heartLabel.getPrefWidth()/2, B2DVars.V_HEIGHT-150);
					damageLabel.setPosition(shopheartImage.getWidth()+20+damageLabel.getPrefWidth()/2, B2DVars.V_HEIGHT-160-shopheartImage.getHeight());
				}
				
				else
					showDialog("金币:"+needmoney);
				break;
			}
			case DIALOGCLICK:{
				notmoneyDialog.hide();
				break;
			}
			case REMOVEBUTTON:{
				// Clearing runs only if something is worn; both choices are reset to 0 so
				// refeshManState leaves the default skin on the next show.
				if(B2DVars.LoadChooseDecoration()>0 || B2DVars.LoadChooseHat()>0){
					showDialog("脱光啦!");
					B2DVars.SaveChooseDecoration(0);
					B2DVars.SaveChooseHat(0);
					showHero.setHeroAnimation("idle", false, 0);
					showHero.getSkeleton().setSkin(showHero.getSkeleton().getData().getDefaultSkin());
					showHero.setHeroAnimation("idle", false, 0);
					showHero.getSkeleton().setSkin(showHero.getSkeleton().getData().getDefaultSkin());
				}else
					showDialog("身上没装备你脱个毛!");
				break;
			}
			}
			super.touchUp(event, x, y, pointer, button);
		}
	}
	/**
	 * Buys one hat on touch down; every hat costs 1000 gold.
	 */
	private class hatbuyclick extends InputListener{
		int index;
		public hatbuyclick(int i){
			index=i;
		}
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			switch(index){
				case HAT1:{
					if (B2DVars.isCanBuy(1000)){
						B2DVars.SoundPlay("resultgold", "wav");
						B2DVars.sethasHat1();
						showDialog("购买成功");
						// Refreshing the hat pane swaps this row's buy button for its choose
						// button, since ownership has just been saved.
						refeshHatGoldAndButton(hatscrollPane);
					}else
						showDialog("金币不够");
					break;
				}
				case HAT2:{
					if (B2DVars.isCanBuy(1000)){
						B2DVars.SoundPlay("resultgold", "wav");
						B2DVars.sethasHat2();
						showDialog("购买成功");
						refeshHatGoldAndButton(hatscrollPane);
					}else
						showDialog("金币不够");
					break;
				}
				case HAT3:{
					if (B2DVars.isCanBuy(1000)){
						B2DVars.SoundPlay("resultgold", "wav");
						B2DVars.sethasHat3();
						showDialog("购买成功");
						refeshHatGoldAndButton(hatscrollPane);
					}else
						showDialog("金币不够");
					break;
				}
				case HAT4:{
					if (B2DVars.isCanBuy(1000)){
						B2DVars.SoundPlay("resultgold", "wav");
						B2DVars.sethasHat4();
						showDialog("购买成功");
						refeshHatGoldAndButton(hatscrollPane);
					}else
						showDialog("金币不够");
					break;
				}
				case HAT5:{
					if (B2DVars.isCanBuy(1000)){
						B2DVars.SoundPlay("resultgold", "wav");
						B2DVars.sethasHat5();
						showDialog("购买成功");
						refeshHatGoldAndButton(hatscrollPane);
					}else
						showDialog("金币不够");
					break;
				}
				case HAT6:{
					if (B2DVars.isCanBuy(1000)){
						B2DVars.SoundPlay("resultgold", "wav");
						B2DVars.sethasHat6();
						showDialog("购买成功");
						refeshHatGoldAndButton(hatscrollPane);
					}else
						showDialog("金币不够");
					break;
				}
				
			}
			return true;
		}
	}
	/**
	 * Preview only: changes the hero's skin to the hat without saving any choice, so the next
	 * show() reverts to the saved outfit.
	 */
	private class hatclick extends InputListener{
		int index;
		public hatclick(int i){
			index=i;
		}
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			B2DVars.SoundPlay("probutton", "wav");
			showHero.setHeroAnimation("idle",false,0);
			showHero.getSkeleton().setSkin(showHero.getSkeleton().getData().findSkin("hat"+index+"man"));
			showHero.setHeroAnimation("idle",false,0);
			showHero.getSkeleton().setSkin(showHero.getSkeleton().getData().findSkin("hat"+index+"man"));
			return true;
		}
	}
	/**
	 * Wears an owned hat; saving decoration 0 alongside keeps at most one item chosen, which
	 * refeshManState's hat-first order depends on.
	 */
	private class hatChooseclick extends InputListener{
		int index;
		public hatChooseclick(int i){
			index=i;
		}
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			B2DVars.SoundPlay("wearclothes", "wav");
			B2DVars.SaveChooseHat(index);
			B2DVars.SaveChooseDecoration(0);
			showHero.setHeroAnimation("idle", false, 0);
			showHero.getSkeleton().setSkin(showHero.getSkeleton().getData().findSkin("hat"+index+"man"));
			showHero.setHeroAnimation("idle", false, 0);
			showHero.getSkeleton().setSkin(showHero.getSkeleton().getData().findSkin("hat"+index+"man"));
			return true;
		}
		
	}
	/**
	 * Decoration preview; like hatclick it saves nothing.
	 */
	private class decorationclick extends InputListener{
		int index;
		public decorationclick(int index){
			this.index=index;
		}
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			B2DVars.SoundPlay("probutton", "wav");
			showHero.setHeroAnimation("idle",false,0);
			showHero.getSkeleton().setSkin(showHero.getSkeleton().getData().findSkin("decoration"+index+"man"));
			showHero.setHeroAnimation("idle",false,0);
			showHero.getSkeleton().setSkin(showHero.getSkeleton().getData().findSkin("decoration"+index+"man"));
			return true;
		}
	}
	/**
	 * Buys one decoration for 1000 gold, then refreshes the decoration pane so the row shows its
	 * choose button.
	 */
	private class decorationbuyclick extends InputListener{
		int index;
		public decorationbuyclick(int index){
			this.index=index;
		}
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			switch (index){
				case DECORATION1:{
					if (B2DVars.isCanBuy(1000)){
						B2DVars.SoundPlay("resultgold", "wav");
						B2DVars.sethasDecoration1();
						showDialog("购买成功");
						refeshDecorationGoldAndButton(decorationScrollPane);
					}else
						showDialog("金币不够");
					break;
				}
				case DECORATION2:{
					if (B2DVars.isCanBuy(1000)){
						B2DVars.SoundPlay("resultgold", "wav");
						B2DVars.sethasDecoration2();
						showDialog("购买成功");
						refeshDecorationGoldAndButton(decorationScrollPane);
					}else
						showDialog("金币不够");
					break;
				}
				case DECORATION3:{
					if (B2DVars.isCanBuy(1000)){
						B2DVars.SoundPlay("resultgold", "wav");
						B2DVars.sethasDecoration3();
						showDialog("购买成功");
						refeshDecorationGoldAndButton(decorationScrollPane);
					}else
						showDialog("金币不够");
					break;
				}
				case DECORATION4:{
					if (B2DVars.isCanBuy(1000)){
						B2DVars.SoundPlay("resultgold", "wav");
						B2DVars.sethasDecoration4();
						showDialog("购买成功");
						refeshDecorationGoldAndButton(decorationScrollPane);
					}else
						showDialog("金币不够");
					break;
				}
				case DECORATION5:{
					if (B2DVars.isCanBuy(1000)){
						B2DVars.SoundPlay("resultgold", "wav");
						B2DVars.sethasDecoration5();
						showDialog("购买成功");
						refeshDecorationGoldAndButton(decorationScrollPane);
					}else
						showDialog("金币不够");
					break;
				}
			}
			return true;
		}
	}
	/**
	 * Wears an owned decoration and clears any saved hat, the mirror of hatChooseclick, so the two
	 * choices never both stay set.
	 */
	private class decorationChooseclick extends InputListener{
		int index;
		public decorationChooseclick(int i){
			index=i;
		}
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			B2DVars.SoundPlay("wearclothes", "wav");
			B2DVars.SaveChooseHat(0);
			B2DVars.SaveChooseDecoration(index);
			showHero.setHeroAnimation("idle", false, 0);
			showHero.getSkeleton().setSkin(showHero.getSkeleton().getData().findSkin("decoration"+index+"man"));
			showHero.setHeroAnimation("idle", false, 0);
			showHero.getSkeleton().setSkin(showHero.getSkeleton().getData().findSkin("decoration"+index+"man"));
			return true;
		}
		
	}
}
