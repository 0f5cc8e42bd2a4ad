/*
 * Shows an interactive map screen for one place, a place plus a destination, or a route step, and
 * reacts to the map loader, to keys and to menu picks. The static entry points fill a MapRequest.
 * launchMap builds the screen, restoreState copies the request into fields, and applyState creates
 * the MapView and picks its center, heading and scale through computeViewport. startLoading then
 * either shows a progress dialog or finishes at once. Every loader callback funnels into loadMap,
 * which pushes the screen on first success, sets the header text and re-projects the cursor and
 * pin. Keys either pan the whole map in mode 0 or move an on-screen cursor in mode 1, and the bit
 * sets viewFlags, displayFlags and initialFlags choose among these behaviours.
 */
package unnamed;

import com.syvalio.app.YellowPagesMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as the map loader's listener, as the listener for its own menus and dialogs, and as a
 * one-item place cursor for screens it opens with itself as source.
 */
public final class MapScreen extends UiComponent implements MapLoadListener, ResultListener, PlaceCursor {
   private boolean trackingEnabled;
   private boolean alwaysPromptStop;
   private boolean headingUp;
   private boolean showGpsMarker;
   private boolean panLocked;
   /**
    * True once a pin point is set; paint and loadMap then read pinPoint instead of projecting the
    * cursor.
    */
   private boolean pinPlaced;
   private boolean enterCursorMode;
   /**
    * True until the first loadMap call finishes; several branches behave differently on that first
    * load, such as adding the place to recents.
    */
   private boolean firstLoad;
   private boolean showingPlace;
   private boolean hidePlaceIcon;
   private boolean placeMode;
   private boolean popOnLoad;
   private boolean viewRefreshed;
   private boolean fullScreen;
   private boolean readOnly;
   /**
    * Set to true in the constructor; no other line here reads it.
    */
   private boolean ok_activates;
   private boolean noChildren;
   private int leftSoftKey;
   private short errorCode;
   private int requestOption;
   private int cursorFrame;
   private int promptCount;
   private int maxPrompts;
   private int refreshCount;
   private int refreshesBeforePrompt;
   private int heldKey;
   private int keyRepeat;
   /**
    * 0 is the pan mode where direction keys move the whole map, 1 is the cursor mode where they
    * move the cursor image; onKey dispatches on it.
    */
   private int mode;
   private int stepIndex;
   /**
    * Last percentage reported by the loader; loadMap forwards it to the progress dialog and forces
    * it to 100 on a finished load.
    */
   private int progress;
   /**
    * Index into zoomScales; zoomIn stops at 9 and zoomOut at 0, and loadMap re-derives it from the
    * map's actual scale after each load.
    */
   private int zoomLevel;
   private int displayFlags;
   /**
    * Copy of the request's viewFlags; loadMap restores viewFlags from it after any result other
    * than 2, undoing view changes made while loading.
    */
   private int initialFlags;
   private int viewFlags;
   private double lookAhead;
   private double savedLat;
   private double savedLon;
   /**
    * One-element arrays so MapView.project can write the cursor's geographic position into them;
    * -999.0 in either marks no known position.
    */
   private double[] cursorLat = new double[1];
   private double[] cursorLon = new double[1];
   private float maxRotateScale;
   /**
    * Metres-per-pixel scale for each zoom level, taken from storage and indexed by zoomLevel.
    */
   private float[] zoomScales;
   /**
    * lastText and lastLabel cache what was last written to the header, so paint only touches the
    * header when the text changes; loadMap resets both to empty to force a rewrite.
    */
   private String lastText;
   private String lastLabel;
   private String sideText;
   private String loadingMessage;
   private String loadingTitle;
   private Image cursorImage;
   private Image pinImage;
   private Image placeIcon;
   private Image destinationIcon;
   private Image markerIcon;
   private ScreenFrame header;
   private ProgressScreen progressDialog;
   private MapView mapView;
   private RouteSegmentView route;
   private PostalAddress pinPoint;
   private Listing place;
   private Listing destination;
   private GpsPosition gps;
   private IntPair cursor;
   private IntPair pinPos;
   private Rect viewport;
   private MenuEntry markers;

   /**
    * Builds the header and loads the shared images; restoreState and applyState must run
    * afterwards, as launchMap does, before the screen can paint.
    */
   public MapScreen() {
      this.focused = true;
      this.ok_activates = true;
      this.header = new ScreenFrame(this);
      ScreenManager.appConfig.applyTheme(this.header, new ThemeDefaults(), null, optionsTitle(), "Zoom");
      this.header.centerRight = true;
      this.header.fillBackground = false;
      this.header.leftIconSmall = null;
      this.addChild(this.header);
      this.noChildren = false;

      // A failure to read any one image leaves all five images null rather than a partial set.
      try {
         this.cursorImage = Image.createImage("/res/com/syvalio/mapcursor.png");
         this.pinImage = Image.createImage("/res/com/syvalio/pin.png");
         this.placeIcon = null;
         this.destinationIcon = Image.createImage("/res/com/syvalio/map_star.png");
         this.markerIcon = Image.createImage("/res/com/syvalio/map_star.png");
      } catch (IOException e) {
         this.cursorImage = null;
         this.pinImage = null;
         this.placeIcon = null;
         this.destinationIcon = null;
         this.markerIcon = null;
      }

      this.zoomScales = AppContext.storage.getScaleMpps();
      this.maxRotateScale = AppContext.storage.getMaxRotateMpp();
      // -999.0 marks an unset latitude or longitude; isInViewport and loadMap test for exactly
      // this value.
      this.cursorLon[0] = -999.0D;
      this.cursorLat[0] = -999.0D;
      // (-1, -1) marks no cursor or pin position; paint recenters a missing cursor on the viewport
      // when cursor mode is drawn.
      this.cursor = new IntPair(-1, -1);
      this.pinPos = new IntPair(-1, -1);
      this.heldKey = -1;
      this.pinPlaced = false;
      this.firstLoad = true;
   }

   /**
    * Opens the map on target with no destination and no position; the layer argument is not used.
    */
   public static void openLocation(TextStyle layer, Listing target) {
      showMapAt(target, null, null);
   }

   /**
    * Builds a place-mode request. Without stop or pos, displayFlags becomes 0x20001 and viewFlags
    * ends as 1, so computeViewport centers on the place. With stop, both are 0x10001. With pos,
    * both are 0x20001, so computeViewport fits a box around the position and the place.
    */
   private static void showMapAt(Listing place, Listing stop, GpsPosition pos) {
      MapRequest state = newMapState();
      state.place = place;
      // The starting scale comes from the place itself; computeViewport may replace it.
      state.scale = PlaceUtil.zoomScaleFor(place);
      state.heading = 0.0F;
      state.showGps = false;
      state.panLocked = false;
      state.headingUp = AppContext.get().headingUp;
      state.viewFlags = 0;
      state.displayFlags = state.viewFlags;
      state.mapEnabled = true;
      state.hidePlaceIcon = false;
      state.sideText = "";
      state.fullScreen = false;
      state.placeMode = true;
      if(stop != null) {
         // The destination is a copy, so later edits to the caller's listing do not move the star
         // icon.
         state.destination = stop.copy();
         state.hasDestination = true;
         state.showDestination = true;
         state.displayFlags |= 0x10000;
      } else {
         state.displayFlags |= 0x20000;
         if(pos != null) {
            state.gps = pos;
            if(stop == null) {
               PostalAddress location = new PostalAddress();
               location.setCoordinates(state.gps.latitude, state.gps.longitude);
               // An unnamed listing at the position's coordinates is used as the destination, so
               // paint draws the destination icon there.
               state.destination = new Listing("", location);
            }
         } else {
            state.gps = null;
         }
      }

      state.displayFlags |= 1;
      // viewFlags starts equal to displayFlags; only viewFlags loses bit 0x20000 below when there
      // is no position.
      state.viewFlags = state.displayFlags;
      state.loadingTitle = "Getting map of:";
      if(pos != null) {
         state.panLocked = true;
         state.showGps = true;
      } else {
         state.viewFlags &= ~0x20000;
      }

      launchMap(state);
   }

   /**
    * Opens the map on a route. An index of -1 sets flag 8, which fits the whole route, and any
    * other index sets flag 4, which centers on that step. A position adds 0x20000 to both flag
    * sets, locks panning and shows the position marker.
    */
   public static void showRoute(RouteSegmentView route, int index, GpsPosition pos, boolean readOnly) {
      MapRequest state = newMapState();
      state.route = route;
      state.stepIndex = index;
      state.showGps = false;
      state.panLocked = false;
      state.headingUp = false;
      state.viewFlags = index == -1?8:4;
      state.displayFlags = state.viewFlags;
      state.readOnly = readOnly;
      if(pos != null) {
         state.gps = pos;
         state.showGps = true;
         state.panLocked = true;
         state.viewFlags |= 0x20000;
         state.displayFlags |= 0x20000;
      }

      state.mapEnabled = true;
      state.hidePlaceIcon = true;
      state.sideText = "";
      state.fullScreen = false;
      launchMap(state);
   }

   /**
    * The order matters: restoreState fills the fields that applyState reads, route and stepIndex
    * must be set before applyState passes them to computeViewport, and startLoading needs the
    * MapView that applyState creates.
    */
   private static void launchMap(MapRequest state) {
      MapScreen screen = new MapScreen();
      screen.restoreState(state, state.route, state.stepIndex);
      screen.route = state.route;
      screen.stepIndex = state.stepIndex;
      screen.applyState(state);
      screen.startLoading();
   }

   private static MapRequest newMapState() {
      return new MapRequest();
   }

   // Shows the progress dialog while the map still has tiles to fetch, otherwise finishes at once.
   private void startLoading() {
      // The title is refreshed before anything is pushed, so the dialog or the screen shows
      // current header text.
      this.updateTitle();
      if(this.mapView.isReady()) {
         String message;
         // On the first place-mode load, a short description of a place with details replaces the
         // request's loading message; the empty branch keeps that message.
         if(this.firstLoad && this.placeMode && PlaceUtil.hasDetails(this.place.address) && (message = PlaceUtil.describeResultShort(this.place, true)) != null && message.length() != 0) {
            ;
         } else {
            message = this.loadingMessage;
         }

         // Cancelling asks the MapView to stop loading and returns false; the loader's own
         // callback then reports the outcome through loadMap.
         this.progressDialog = new ProgressScreen(this.loadingTitle, message, "Loading...", new Cancellable() {
            public final boolean cancel() {
               if(MapScreen.getMapView(MapScreen.this) != null) {
                  MapScreen.getMapView(MapScreen.this).cancelLoad();
               }

               return false;
            }
         });
         ScreenManager.pushScreen(this.progressDialog);
         ScreenManager.paintRegion(null);
         // The listener is attached only after the dialog is on screen, so progress callbacks have
         // a dialog to update.
         this.mapView.setListener(this);
      } else {
         this.progressDialog = null;
         // With nothing to load, the path is the same as a finished load: loadMap(2) runs at once.
         this.onLoaded();
      }
   }

   /**
    * Creates the MapView at the menu layout's size with unset coordinates, then sets its center,
    * heading and scale from the request. The place's coordinates, or -999.0 without a place, are
    * the inputs that computeViewport may overwrite.
    */
   private void applyState(MapRequest state) {
      double[] lat = new double[1];
      double[] lon = new double[1];
      float[] heading = new float[1];
      float[] scale = new float[1];
      Rect layout = ScreenLayout.createMenuLayout(state.fullScreen);
      heading[0] = state.heading;
      scale[0] = state.scale;
      this.mapView = MapView.create(layout.width, layout.height, -999.0D, -999.0D, scale[0], heading[0]);
      if(this.mapView != null) {
         IntPair size = new IntPair(layout.width, layout.height);
         this.mapView.setEnabled(state.mapEnabled);
         this.mapView.setVisible(!state.fullScreen);
         this.mapView.setSize(size);
         if(state.place != null) {
            lat[0] = state.place.address.latitude;
            lon[0] = state.place.address.longitude;
         } else {
            lat[0] = -999.0D;
            lon[0] = -999.0D;
         }

         scale[0] = state.scale;
         heading[0] = state.heading;
         // keepViewport keeps the request's own scale and heading, with the place as center, and
         // skips computeViewport.
         if(!state.keepViewport) {
            this.computeViewport(layout, state.viewFlags, state.place, state.destination, -999.0D, -999.0D, state.gps, this.route, this.stepIndex, 0.0D, state.headingUp, AppContext.storage.getMaxRotateMpp(), lat, lon, heading, scale);
         }

         this.mapView.setBounds(lat[0], lon[0], heading[0], scale[0]);
         this.mapView.setRoute(this.route, this.stepIndex);
      }
   }

   /**
    * Returns false for unset coordinates; otherwise it projects the point to screen pixels and
    * tests the half-open range x <= px < x + width and the same for y.
    */
   private boolean isInViewport(double lat, double lon) {
      boolean inside;
      if(lat != -999.0D && lon != -999.0D) {
         IntPair pos;
         if((pos = this.mapView.findAt(this.viewport, lat, lon)).x >= this.viewport.x && pos.x < this.viewport.x + this.viewport.width && pos.y >= this.viewport.y && pos.y < this.viewport.y + this.viewport.height) {
            inside = true;
         } else {
            inside = false;
         }
      } else {
         inside = false;
      }

      return inside;
   }

   /**
    * Draws the base map layer, the place and destination icons, an upper map layer, markers, the
    * position marker and, in cursor mode, the cursor, pin and distance text, then the header. Each
    * MapView call projects coordinates through the current viewport.
    */
   public final void paint(Graphics graphics, Rect area) {
      Rect clip = new Rect(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight());
      double[] lat = new double[1];
      double[] lon = new double[1];
      String text = "";
      lat[0] = this.mapView.getLatitude();
      lon[0] = this.mapView.getLongitude();
      float heading = this.mapView.getHeading();
      float scale = this.mapView.getScale();
      this.mapView.draw(graphics, this.viewport, 1);
      // Icons are clipped to the map viewport; the original clip is restored before the header is
      // painted.
      graphics.clipRect(this.viewport.x, this.viewport.y, this.viewport.width, this.viewport.height);
      if(this.placeIcon != null && this.place != null && PlaceUtil.hasLocation(this.place.address) && !this.hidePlaceIcon) {
         IntPair pos = this.mapView.findAt(this.viewport, this.place.address.latitude, this.place.address.longitude);
         // Anchor 33 is HCENTER plus BOTTOM in MIDP Graphics, so the icon's bottom middle sits on
         // the place.
         graphics.drawImage(this.placeIcon, pos.x, pos.y, 33);
      }

      if(this.destinationIcon != null && this.destination != null && PlaceUtil.hasLocation(this.destination.address)) {
         IntPair pos = this.mapView.findAt(this.viewport, this.destination.address.latitude, this.destination.address.longitude);
         // Anchor 20 is TOP plus LEFT, and subtracting half the size centers the icon on the
         // destination.
         graphics.drawImage(this.destinationIcon, pos.x - this.destinationIcon.getWidth() / 2, pos.y - this.destinationIcon.getHeight() / 2, 20);
      }

      // Layer 6 is drawn when the scale is at or below the turn-icon limit or flag 4 is set;
      // otherwise layer 2. For example, a scale of 50 with a limit of 20 and no flag 4 gives layer
      // 2.
      int layer = !(scale <= AppContext.storage.getMaxTurnIconMpp()) && (this.viewFlags & 4) == 0 ? 2 : 6;
      this.theme.select(0);
      this.mapView.draw(graphics, this.viewport, layer);
      if(this.markerIcon != null) {
         if((this.viewFlags & 0x20) != 0) {
            PostalAddress location = this.markers.getTarget().address;
            this.drawMarker(graphics, this.markerIcon, this.markers.getLabel(), location);
         } else if((this.viewFlags & 0x40) != 0) {
            for(int index = 0; index < this.markers.getCode(); ++index) {
               PostalAddress location = this.markers.getTarget().address;
               this.drawMarker(graphics, this.markerIcon, this.markers.getLabel(), location);
            }
         }
      }

      if(this.gps != null && this.gps.hasPosition()) {
         IntPair gpsPos = this.mapView.findAt(this.viewport, this.gps.latitude, this.gps.longitude);
         if(this.showGpsMarker) {
            PlaceUtil.drawHeading(graphics, this.mapView, this.viewport, area, this.gps, heading);
         }

         // The position left the visible area while following it: recenter or ask whether to stop.
         if((this.viewFlags & 0x40000) != 0 && !this.viewport.contains(gpsPos) && !this.mapView.isLoading() && this.shown && this.mode != 1 && this.trackingEnabled) {
            // Each automatic recenter raises refreshCount; once shouldPromptStop says so, a dialog
            // asks whether to stop, and promptCount records how many were shown.
            if(!this.shouldPromptStop()) {
               this.refreshView();
               ++this.refreshCount;
            } else {
               // The code passed here is the one onItemRemoved checks to decide whether to quit.
               AlertDialog.show(new ScreenStyle(true), "Stop Maps?", "Are you sure you want to stop map?", -2147483647, this);
               ++this.promptCount;
            }
         }
      }

      if(this.mode == 1) {
         int clipLeft = 0;
         int clipTop = 0;
         if(this.cursor.x == -1 || this.cursor.y == -1) {
            this.cursor = new IntPair(this.viewport.x + this.viewport.width / 2, this.viewport.y + this.viewport.height / 2);
         }

         // left and top place the cursor image's center on cursor, less one pixel. clipLeft and
         // clipTop measure how far it sticks out past the viewport's top-left; for a 16-pixel-wide
         // image with cursor.x = viewport.x + 3, left is viewport.x - 6 and clipLeft is 6.
         int left = this.cursor.x - this.cursorImage.getWidth() / 2 - 1;
         int top = this.cursor.y - this.cursorImage.getHeight() / 2 - 1;
         if(left < this.viewport.x) {
            clipLeft = this.viewport.x - left;
         }

         if(top < this.viewport.y) {
            clipTop = this.viewport.y - top;
         }

         int width = this.cursorImage.getWidth();
         int height = this.cursorImage.getHeight();
         // Width and height shrink by the overhang past the right and bottom edges, so the drawn
         // region stays inside the viewport.
         if(left + this.cursorImage.getWidth() > this.viewport.x + this.viewport.width) {
            width -= left + this.cursorImage.getWidth() - (this.viewport.x + this.viewport.width);
         }

         if(top + this.cursorImage.getHeight() > this.viewport.y + this.viewport.height) {
            height -= top + this.cursorImage.getHeight() - (this.viewport.y + this.viewport.height);
         }

         if(this.cursor.x != -1 && this.cursor.y != -1) {
            graphics.drawRegion(this.cursorImage, left + clipLeft, top + clipTop, width - clipLeft, height - clipTop, 0, this.cursorFrame * this.cursorImage.getWidth() + clipLeft, clipTop, 3);
         }

         if(this.pinPos.x != -1 && this.pinPos.y != -1) {
            int pinLeft = this.pinPos.x;
            // The pin's bottom-left corner sits on pinPos, so its top is one image height higher.
            int pinTop = this.pinPos.y - this.pinImage.getHeight();
            int pinClipLeft = pinLeft < this.viewport.x ? this.viewport.x - pinLeft : 0;
            int pinClipTop = pinTop < this.viewport.y ? this.viewport.y - pinTop : 0;
            int pinWidth = this.pinImage.getWidth();
            int pinHeight = this.pinImage.getHeight();
            if(pinLeft + this.pinImage.getWidth() > this.viewport.x + this.viewport.width) {
               pinWidth -= pinLeft + this.pinImage.getWidth() - (this.viewport.x + this.viewport.width);
            }

            if(pinTop + this.pinImage.getHeight() > this.viewport.y + this.viewport.height) {
               pinHeight -= pinTop + this.pinImage.getHeight() - (this.viewport.y + this.viewport.height);
            }

            graphics.drawRegion(this.pinImage, pinLeft + pinClipLeft, pinTop + pinClipTop, pinWidth - pinClipLeft, pinHeight - pinClipTop, 0, this.cursorFrame * this.pinImage.getHeight() + pinClipLeft, pinClipTop, 3);
         }

         // The distance text appears when any bit of 0x40010 is set, or when 0x20000 is set and
         // the position has a full fix.
         if((this.viewFlags & 0x40010) != 0 || (this.viewFlags & 0x20000) != 0 && this.gps.hasFullFix()) {
            // The widest sample string sizes the header label, so the label width stays steady as
            // the digits change.
            String sample = this.pinPlaced ? "D=1000 mi" : "Distance = 1000 mi";
            int labelWidth = this.theme.current.stringWidth(sample) + 2;
            String label = this.pinPlaced ? "D=" : "Distance = ";
            if(this.pinPlaced) {
               lat[0] = this.pinPoint.latitude;
               lon[0] = this.pinPoint.longitude;
            } else {
               // Without a pin, the distance is measured from the point under the cursor,
               // projected back to latitude and longitude.
               this.mapView.project(this.viewport, this.cursor, lat, lon);
            }

            double distance = GeoMath.distanceBetween(lat[0], lon[0], this.gps.latitude, this.gps.longitude, null);
            String value = TextUtil.formatDistance(distance, true, 20.0D, false, AppContext.get().metricUnits, true);
            // With a pin, the header label carries "D=" plus the distance and the right text
            // describes the pin point. Without a pin, the whole distance goes in the right text
            // and the label is cleared.
            if(this.pinPlaced) {
               label = label + value;
               text = PlaceUtil.describePlace(this.pinPoint, true);
            } else {
               text = label + value;
               label = "";
               labelWidth = 0;
            }

            if(!label.equals(this.lastLabel)) {
               this.header.label = label;
               this.header.labelWidth = labelWidth;
               this.lastLabel = label;
            }

            if(!text.equals(this.lastText)) {
               this.header.setRightText(text);
               this.lastText = text;
            }

            this.header.statusIcon = null;
         }
      }

      graphics.setClip(clip.x, clip.y, clip.width, clip.height);
      this.header.paintAll(graphics, area);
      // A paint can itself start the next load when the map reports it is ready and idle while the
      // screen is shown.
      if(this.mapView.isReady() && !this.mapView.isLoading() && this.shown) {
         this.startLoading();
      }

   }

   /**
    * Draws icon centered on location; a non-empty label goes in a green box with white text whose
    * bottom-left touches the icon's top-right corner. A one-pixel shadow is drawn behind it and a
    * black outline around it.
    */
   private void drawMarker(Graphics graphics, Image icon, String label, PostalAddress location) {
      IntPair pos = this.mapView.findAt(this.viewport, location.latitude, location.longitude);
      if(icon != null) {
         graphics.drawImage(icon, pos.x - icon.getWidth() / 2, pos.y - icon.getHeight() / 2, 20);
         if(label != null && label.length() != 0) {
            graphics.setColor(58, 131, 0);
            this.theme.setColor(255, 255, 255);
            int boxWidth = this.theme.current.stringWidth(label) + 4;
            int boxHeight = this.theme.current.getHeight() + 2;
            int boxX = pos.x + icon.getWidth() / 2;
            int boxY = pos.y - icon.getHeight() / 2 - boxHeight;
            UiImages.drawShadow(graphics, new Rect(boxX + 1, boxY + 1, boxWidth, boxHeight));
            graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
            this.theme.drawText(graphics, label, boxX + 2, boxY, 20);
            graphics.setColor(0, 0, 0);
            // drawRect covers one pixel more than its width and height, so subtracting one makes
            // the outline match the filled box.
            graphics.drawRect(boxX, boxY, boxWidth - 1, boxHeight - 1);
         }

      }
   }

   /**
    * Decides between recentering silently and asking to stop. No prompt comes before refreshCount
    * reaches refreshesBeforePrompt, and a threshold of 0 disables prompting. After that,
    * alwaysPromptStop prompts each time unless maxPrompts is 0, and otherwise prompts while
    * promptCount is below maxPrompts. For example, with threshold 3, count 3, maxPrompts 1 and
    * promptCount 0, it prompts once.
    */
   private boolean shouldPromptStop() {
      boolean prompt;
      if(this.maxPrompts == 0 && this.alwaysPromptStop) {
         prompt = false;
      } else if(this.refreshesBeforePrompt == 0) {
         prompt = false;
      } else if(this.refreshCount < this.refreshesBeforePrompt) {
         prompt = false;
      } else if(this.alwaysPromptStop) {
         prompt = true;
      } else if(this.promptCount >= this.maxPrompts) {
         prompt = false;
      } else {
         prompt = true;
      }

      return prompt;
   }

   /**
    * Re-derives the view from the current flags, keeping the map's present center, heading, scale
    * and route step as starting inputs. The cursor's geographic point goes to computeViewport, and
    * viewRefreshed is set so that loadMap knows the view moved on its own.
    */
   private void refreshView() {
      double[] lat = new double[1];
      double[] lon = new double[1];
      float[] scale = new float[1];
      float[] heading = new float[1];
      double[] pointLat = new double[1];
      double[] pointLon = new double[1];
      lat[0] = this.mapView.getLatitude();
      lon[0] = this.mapView.getLongitude();
      scale[0] = this.mapView.getScale();
      heading[0] = this.mapView.getHeading();
      RouteSegmentView segments = this.mapView.getRoute();
      int count = this.mapView.getStep();
      // Any bit of 0x40010 selects the compact layout and hides the MapView through
      // setVisible(false).
      boolean compact = (this.viewFlags & 0x40010) != 0;
      Rect layout = ScreenLayout.createMenuLayout(compact);
      IntPair size = new IntPair(layout.width, layout.height);
      this.mapView.setVisible(!compact);
      this.mapView.setSize(size);
      this.mapView.project(this.viewport, this.cursor, pointLat, pointLon);
      this.computeViewport(layout, this.viewFlags, this.place, this.destination, pointLat[0], pointLon[0], this.gps, segments, count, this.lookAhead, this.headingUp, this.maxRotateScale, lat, lon, heading, scale);
      this.mapView.setBounds(lat[0], lon[0], heading[0], scale[0]);
      this.viewRefreshed = true;
   }

   // Picks the center, heading and scale that fit what the flags ask to show.
   private void computeViewport(Rect area, int flags, Listing from, Listing to, double pointLat, double pointLon, GpsPosition position, RouteSegmentView segments, int index, double lead, boolean rotate, float maxRotate, double[] outLat, double[] outLon, float[] outHeading, float[] outScale) {
      double[] lat = new double[1];
      double[] lon = new double[1];
      float[] heading = new float[1];
      float[] scale = new float[1];
      double[] minLat = new double[1];
      double[] minLon = new double[1];
      double[] maxLat = new double[1];
      double[] maxLon = new double[1];
      float[] scales = AppContext.storage.getScaleMpps();
      lat[0] = outLat[0];
      lon[0] = outLon[0];
      scale[0] = outScale[0];
      heading[0] = outHeading[0];
      boolean resetHeading = true;
      // Exact flag values are tested first, then single bits in a fixed order, so a value with
      // several bits set takes the first matching branch. For example, route flags 4 | 0x20000
      // reach the step branch, and place flags 0x10001 fall through to the last fit branch.
      if(flags == 1 || flags == 2) {
         scale[0] = PlaceUtil.zoomScaleFor(from);
         lat[0] = from.address.latitude;
         lon[0] = from.address.longitude;
      } else if(flags == 0x10000) {
         scale[0] = PlaceUtil.zoomScaleFor(to);
         lat[0] = to.address.latitude;
         lon[0] = to.address.longitude;
      } else if(flags == 0x40000 || flags == 0x20000) {
         // Following a position: projectFix sets the center and heading from the position at the
         // current scale, and the heading is kept.
         GeoMath.projectFix(area.width, area.height, scale[0], position, lat, lon, heading, lead, rotate, maxRotate);
         resetHeading = false;
      } else if(flags == 0x10) {
         lat[0] = pointLat;
         lon[0] = pointLon;
      } else if((flags & 0x10) != 0 && (flags & 0x60000) != 0) {
         // Cursor mode with a position: the view is fitted to hold both the cursor point and the
         // position.
         GeoMath.computeZoomScale(area.width, area.height, pointLat, pointLon, position.latitude, position.longitude, 0.0F, lat, lon, scale);
      } else if((flags & 4) != 0) {
         PointInfo point = segments.getPointInfo(index, 0);
         minLat[0] = point.latitude;
         minLon[0] = point.longitude;
         if(!AppContext.get().headingUp) {
            heading[0] = 0.0F;
         }

         lat[0] = minLat[0];
         lon[0] = minLon[0];
         scale[0] = scales[0];
         // With a position, the view is fitted to the step and the position together; if that
         // needs a scale above maxRotate, the fit is redone north-up because rotation is off at
         // such scales.
         if((flags & 0x20000) != 0 || (flags & 0x40000) != 0) {
            GeoMath.computeZoomScale(area.width, area.height, minLat[0], minLon[0], position.latitude, position.longitude, heading[0], lat, lon, scale);
            if(scale[0] > maxRotate) {
               heading[0] = 0.0F;
               GeoMath.computeZoomScale(area.width, area.height, minLat[0], minLon[0], position.latitude, position.longitude, heading[0], lat, lon, scale);
            }
         }

         resetHeading = false;
      } else if((flags & 0x20) != 0) {
         Listing target = this.markers.getTarget();
         minLat[0] = target.address.latitude;
         minLon[0] = target.address.longitude;
         heading[0] = 0.0F;
         lat[0] = minLat[0];
         lon[0] = minLon[0];
         scale[0] = scales[0];
      } else if((flags & 0x40) != 0) {
         if(this.markers.getTarget().address != null) {
            minLat[0] = maxLat[0] = this.markers.getTarget().address.latitude;
            minLon[0] = maxLon[0] = this.markers.getTarget().address.longitude;
         }

         for(int marker = 1; marker < this.markers.getCode(); ++marker) {
            if(this.markers.getTarget().address != null) {
               minLat[0] = Math.min(this.markers.getTarget().address.latitude, minLat[0]);
               minLon[0] = Math.min(this.markers.getTarget().address.longitude, minLon[0]);
               maxLat[0] = Math.max(this.markers.getTarget().address.latitude, maxLat[0]);
               maxLon[0] = Math.max(this.markers.getTarget().address.longitude, maxLon[0]);
            }
         }

         GeoMath.computeZoomScale(area.width, area.height, minLat[0], minLon[0], maxLat[0], maxLon[0], 0.0F, lat, lon, scale);
      } else if((flags & 8) != 0) {
         // Bounds of the whole route, widened to include the position when flag 0x20000 is set.
         segments.getBounds(-1, -1, minLat, minLon, maxLat, maxLon);
         if((flags & 0x20000) != 0) {
            minLat[0] = Math.min(position.latitude, minLat[0]);
            minLon[0] = Math.min(position.longitude, minLon[0]);
            maxLat[0] = Math.max(position.latitude, maxLat[0]);
            maxLon[0] = Math.max(position.longitude, maxLon[0]);
         }

         GeoMath.computeZoomScale(area.width, area.height, minLat[0], minLon[0], maxLat[0], maxLon[0], 0.0F, lat, lon, scale);
      } else if(((flags & 1) == 0 || (flags & 2) == 0) && (flags & 0x70000) != 0) {
         if((flags & 0x60000) != 0) {
            minLat[0] = position.latitude;
            minLon[0] = position.longitude;
         } else {
            minLat[0] = to.address.latitude;
            minLon[0] = to.address.longitude;
         }

         GeoMath.computeZoomScale(area.width, area.height, minLat[0], minLon[0], from.address.latitude, from.address.longitude, 0.0F, lat, lon, scale);
      } else {
         // No branch matched: center, scale and heading are kept as given.
         resetHeading = false;
      }

      if(resetHeading) {
         heading[0] = 0.0F;
      }

      // The result is never zoomed in past the first entry of the scale table.
      if(scale[0] < scales[0]) {
         scale[0] = scales[0];
      }

      outLat[0] = lat[0];
      outLon[0] = lon[0];
      outScale[0] = scale[0];
      outHeading[0] = heading[0];
   }

   /**
    * Leaves cursor mode: clears the pin, sets mode 0, drops display bit 0x10 and resets the header
    * footer and texts.
    */
   private void resetState() {
      this.pinPos = new IntPair(-1, -1);
      this.pinPoint = new PostalAddress();
      this.pinPlaced = false;
      this.mode = 0;
      this.displayFlags &= ~0x10;
      this.header.footerText = "Zoom";
      this.header.setRightText(null);
      this.header.label = null;
      this.header.labelWidth = 0;
      this.updateTitle();
   }

   public final void setVisible(boolean flag) {
      super.setVisible(flag);
      if(this.header != null) {
         this.header.setVisible(flag);
      }

      // Showing the screen while inactive starts any pending load.
      if(!this.active && this.mapView.isReady() && !this.mapView.isLoading()) {
         this.startLoading();
      }

   }

   public final void setActive(boolean flag) {
      // The header follows the screen's active state before the base class updates its own.
      if(this.header != null) {
         this.header.setActive(flag);
      }

      super.setActive(flag);
   }

   private void moveCursor(int dx, int dy) {
      this.cursor = new IntPair(this.cursor.x + dx, this.cursor.y + dy);
   }

   /**
    * Moves the cursor by one pixel per key event, or by 7 once keyRepeat exceeds 2. Each new press
    * resets keyRepeat in handleCursorKey, and each move that stays inside the viewport raises it.
    */
   private void panByKey() {
      double[] lat = new double[1];
      double[] lon = new double[1];
      IntPair previous = this.cursor;
      lat[0] = 0.0D;
      lon[0] = 0.0D;
      int step;
      if(this.keyRepeat > 2) {
         step = 7;
      } else {
         step = 1;
      }

      switch(this.heldKey) {
      case 102:
         this.moveCursor(-1 * step, -1 * step);
         break;
      case 103:
      case 116:
         this.moveCursor(0, -1 * step);
         break;
      case 104:
         this.moveCursor(1 * step, -1 * step);
         break;
      case 105:
      case 118:
         this.moveCursor(-1 * step, 0 * step);
         break;
      case 107:
      case 119:
         this.moveCursor(1 * step, 0 * step);
         break;
      case 108:
         this.moveCursor(-1 * step, 1 * step);
         break;
      case 109:
      case 117:
         this.moveCursor(0 * step, 1 * step);
         break;
      case 110:
         this.moveCursor(1 * step, 1 * step);
         break;
      default:
         break;
      }

      if(this.cursor.x >= this.viewport.x && this.cursor.x <= this.viewport.x + this.viewport.width && this.cursor.y >= this.viewport.y && this.cursor.y <= this.viewport.y + this.viewport.height) {
         this.mapView.project(this.viewport, this.cursor, this.cursorLat, this.cursorLon);
         // A repaint is asked for only when the cursor actually moved.
         if(previous.x != this.cursor.x || previous.y != this.cursor.y) {
            ScreenManager.repaintRegion(null);
         }

         ++this.keyRepeat;
      } else {
         // The cursor hit the edge: keep it inside and scroll the map under it.
         this.cursor = new IntPair(Math.max(this.cursor.x, this.viewport.x), Math.max(this.cursor.y, this.viewport.y));
         this.cursor = new IntPair(Math.min(this.cursor.x, this.viewport.x + this.viewport.width), Math.min(this.cursor.y, this.viewport.y + this.viewport.height));
         lat[0] = this.mapView.getLatitude();
         lon[0] = this.mapView.getLongitude();
         float scale = this.mapView.getScale();
         float heading = this.mapView.getHeading();
         // The clamped cursor's geographic point becomes the new map center, so the map scrolls
         // under a cursor held at the edge.
         this.mapView.project(this.viewport, this.cursor, lat, lon);
         this.cursorLat[0] = lat[0];
         this.cursorLon[0] = lon[0];
         // Heading is dropped to north-up at scales above maxRotateScale, the same rule panBy and
         // setZoomLevel apply.
         if(scale > this.maxRotateScale) {
            heading = 0.0F;
         }

         this.mapView.setBounds(lat[0], lon[0], heading, scale);
         if(this.mapView.isReady() && !this.mapView.isLoading()) {
            this.startLoading();
         }
      }
   }

   private void resetCursor() {
      double[] lat = new double[1];
      double[] lon = new double[1];
      lat[0] = this.mapView.getLatitude();
      lon[0] = this.mapView.getLongitude();
      this.mapView.project(this.viewport, this.cursor, lat, lon);
      this.pinPos = new IntPair(-1, -1);
      this.pinPoint = new PostalAddress();
      this.pinPlaced = false;
      ScreenManager.repaintRegion(null);
   }

   /**
    * Builds the options menu with command id 122 and this screen as listener; onItemRemoved
    * handles the chosen item's code.
    */
   private void showMenu() {
      ListScreen menu;
      (menu = new ListScreen(null)).setCommandId(122);
      ScreenManager.appConfig.setupMenu(menu, new ScreenStyle(false));
      menu.addListener(this);
      if((this.viewFlags & 0x40000) == 0) {
         // Hidden while flag 0x40000 is set; its code 5 opens directions with the current place as
         // destination.
         menu.addItem(new ListItem("Get Directions To", 5));
      }

      menu.addItem(new ListItem("Local Search", 2));
      // Favorites are offered only when panning is free and the screen is not read-only.
      if(!this.panLocked && !this.readOnly) {
         menu.addItem(new ListItem("Add to Favorites", 3));
      }

      // Call needs a place with phone numbers and calling enabled in storage.
      if(this.place != null && this.place.hasPhoneNumbers() && AppContext.storage.isCallEnabled()) {
         menu.addItem(new ListItem("Call", 6));
      }

      if((this.viewFlags & 0x40000) == 0 && !this.readOnly) {
         menu.addItem(new ListItem("Start Trip Here", 1));
      }

      menu.addItem(new ListItem("Help", 100));
      if("NOK.Tarpon".startsWith("SE")) {
         menu.addItem(new ListItem("Exit", 99));
      }

      if(menu.getItemCount() == 0) {
         return;
      }

      menu.selectItem(0);
      ScreenManager.pushScreen(menu);
      ScreenManager.repaintRegion(null);
   }

   private void openZoomMenu() {
      ScreenManager.pushScreen(new LevelSelector(this, this.zoomLevel));
      ScreenManager.repaintRegion(null);
   }

   private void zoomOut() {
      if(this.zoomLevel > 0) {
         this.setZoomLevel(this.zoomLevel - 1);
      }

   }

   private void zoomIn() {
      if(this.zoomLevel < 9) {
         this.setZoomLevel(this.zoomLevel + 1);
      }

   }

   /**
    * Applies a zoom level and returns true only if it differs from the current one. The scale
    * comes from zoomScales, the center stays put, or moves to the position when viewFlags is
    * exactly 0x40000 and a position exists. The heading is dropped above maxRotateScale. The
    * repaint happens only while the screen is shown.
    */
   private boolean setZoomLevel(int level) {
      if(level != this.zoomLevel) {
         this.zoomLevel = level;
         double lat = this.mapView.getLatitude();
         double lon = this.mapView.getLongitude();
         float heading = this.mapView.getHeading();
         float scale;
         if(this.viewFlags == 0x40000 && this.gps.hasPosition()) {
            lat = this.gps.latitude;
            lon = this.gps.longitude;
         }

         if((scale = this.zoomScales[this.zoomLevel]) > this.maxRotateScale) {
            heading = 0.0F;
         }

         this.mapView.setBounds(lat, lon, heading, scale);
         if(this.shown) {
            ScreenManager.repaintRegion(null);
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Key 121 is treated as 129, which pops the screen; the key then still passes to the handler
    * for the current mode, and unhandled keys go to the base class.
    */
   public final boolean onKey(int keyCode) {
      boolean handled = false;
      if(keyCode == 121) {
         keyCode = 129;
      }

      if(keyCode == 129) {
         ScreenManager.popScreen();
         ScreenManager.repaintRegion(null);
         handled = true;
      }

      if(this.mode == 0) {
         handled = this.handleKeyAction(keyCode);
      } else if(this.mode == 1) {
         handled = this.handleCursorKey(keyCode);
      }

      if(!handled) {
         super.onKey(keyCode);
      }

      return handled;
   }

   /**
    * Key releases matter only in cursor mode, where they end the held direction.
    */
   public final boolean onKeyRelease(int keyCode) {
      boolean handled = false;
      if(this.mode == 0) {
         ;
      } else if(this.mode == 1) {
         handled = this.releaseCursorKey(keyCode);
      }

      return handled;
   }

   /**
    * Maps direction keys to a pan vector: vertical 1 is up, horizontal 1 is right. For example,
    * key 104 gives (1, 1), the top-right. Keys 111 and 112 zoom in and out, 120 opens the zoom
    * selector and 122 the menu. While panLocked, direction keys leave the vector at zero and so do
    * nothing.
    */
   private boolean handleKeyAction(int keyCode) {
      int vertical = 0;
      int horizontal = 0;
      boolean handled = false;
      switch(keyCode) {
      case 102:
         if(!this.panLocked) {
            vertical = 1;
            horizontal = -1;
         }
         break;
      case 103:
      case 116:
         if(!this.panLocked) {
            vertical = 1;
            horizontal = 0;
         }
         break;
      case 104:
         if(!this.panLocked) {
            vertical = 1;
            horizontal = 1;
         }
         break;
      case 105:
      case 118:
         if(!this.panLocked) {
            vertical = 0;
            horizontal = -1;
         }
         break;
      case 107:
      case 119:
         if(!this.panLocked) {
            vertical = 0;
            horizontal = 1;
         }
         break;
      case 108:
         if(!this.panLocked) {
            vertical = -1;
            horizontal = -1;
         }
         break;
      case 109:
      case 117:
         if(!this.panLocked) {
            vertical = -1;
            horizontal = 0;
         }
         break;
      case 110:
         if(!this.panLocked) {
            vertical = -1;
            horizontal = 1;
         }
         break;
      case 111:
         this.zoomIn();
         break;
      case 112:
         this.zoomOut();
         break;
      case 114:
         handled = true;
         break;
      case 120:
         if(this.mode == 0) {
            this.openZoomMenu();
            handled = true;
         }
         break;
      case 121:
         if(this.sideText != null && this.sideText.length() == 0) {
            handled = true;
         }
         break;
      case 122:
         this.showMenu();
         handled = true;
         break;
      default:
         break;
      }

      if(vertical != 0 || horizontal != 0) {
         // The cursor starts on the position, and the same key is replayed in cursor mode, so the
         // first press already moves it.
         if((this.viewFlags & 0x40010) != 0) {
            // Panning while following a position switches to cursor mode at that position.
            this.cursor = this.mapView.findAt(this.viewport, this.gps.latitude, this.gps.longitude);
            this.mode = 1;
            this.displayFlags |= 0x10;
            this.header.footerText = "Zoom";
            handled = this.handleCursorKey(keyCode);
            this.updateTitle();
            ScreenManager.repaintRegion(null);
         } else {
            this.panBy(vertical, horizontal);
            handled = true;
         }
      }

      return handled;
   }

   /**
    * Direction keys record the held key, restart the repeat count and move the cursor once. 120
    * clears the pin, 122 opens the menu, and 114 and 121 are swallowed.
    */
   private boolean handleCursorKey(int keyCode) {
      boolean handled = false;
      switch(keyCode) {
      case 102:
      case 103:
      case 104:
      case 105:
      case 106:
      case 107:
      case 108:
      case 109:
      case 110:
      case 116:
      case 117:
      case 118:
      case 119:
         this.heldKey = keyCode;
         this.keyRepeat = 0;
         this.panByKey();
         break;
      case 114:
         handled = true;
         break;
      case 120:
         this.resetCursor();
         handled = true;
         break;
      case 121:
         handled = true;
         break;
      case 122:
         this.showMenu();
         handled = true;
         break;
      default:
         break;
      }

      return handled;
   }

   /**
    * Clears heldKey for any direction key, falling through to return false in every case.
    */
   private boolean releaseCursorKey(int keyCode) {
      switch(keyCode) {
      case 102:
      case 103:
      case 104:
      case 105:
      case 106:
      case 107:
      case 108:
      case 109:
      case 110:
      case 116:
      case 117:
      case 118:
      case 119:
         this.heldKey = -1;
      default:
         return false;
      }
   }

   /**
    * Recenters the map on a viewport edge or corner chosen by the vector. For example, with a 240
    * by 200 viewport at (0, 0) and vector (1, 1), the target is (0 + 120 * 2, 0 + 100 * 0) = (240,
    * 0), the top-right corner.
    */
   private void panBy(int vertical, int horizontal) {
      double[] lat = new double[1];
      double[] lon = new double[1];
      lat[0] = this.mapView.getLatitude();
      lon[0] = this.mapView.getLongitude();
      float scale = this.mapView.getScale();
      float heading = this.mapView.getHeading();
      IntPair target = new IntPair(this.viewport.x + this.viewport.width / 2 * (1 + horizontal), this.viewport.y + this.viewport.height / 2 * (1 - vertical));
      this.mapView.project(this.viewport, target, lat, lon);
      // Wraps coordinates that run past the poles or the antimeridian: a longitude of -185 becomes
      // 175, and a latitude of 95 becomes -85.
      if(lon[0] <= -180.0D) {
         lon[0] += 360.0D;
      } else if(lon[0] >= 180.0D) {
         lon[0] -= 360.0D;
      }

      if(lat[0] <= -90.0D) {
         lat[0] += 180.0D;
      } else if(lat[0] >= 90.0D) {
         lat[0] -= 180.0D;
      }

      if(scale > this.maxRotateScale) {
         heading = 0.0F;
      }

      this.mapView.setBounds(lat[0], lon[0], heading, scale);
      if(this.mapView.isReady() && !this.mapView.isLoading()) {
         this.startLoading();
      }

   }

   /**
    * Copies the request into fields. In place mode the place is a copy of the request's place. In
    * route-step mode it becomes an unnamed listing at that step's point, named "Around Step n of
    * m" when the route supplies the numbers. The place's own icon is tried first, then the star
    * image, unless the request hides the place icon.
    */
   private void restoreState(MapRequest request, RouteSegmentView segments, int index) {
      int[] stepNumber = new int[1];
      int[] stepCount = new int[1];
      Listing current;
      if(request.placeMode) {
         current = request.place.copy();
      } else {
         current = null;
      }

      this.place = current;
      if(!request.placeMode && (request.viewFlags & 4) != 0 && segments != null && index != -1) {
         PointInfo point = segments.getPointInfo(index, 0);
         PostalAddress location;
         (location = new PostalAddress()).setCoordinates(point.latitude, point.longitude);
         this.place = new Listing("", location);
         if(segments.getIndexInfo(index, stepNumber, stepCount)) {
            this.place.name = new StringBuffer().append("Around Step ").append(stepNumber[0]).append(" of ").append(stepCount[0]).toString();
         }
      }

      if(this.place != null) {
         this.placeIcon = PlaceUtil.iconFor(this.place, false);
      }

      if(this.placeIcon == null && !request.hidePlaceIcon) {
         try {
            this.placeIcon = Image.createImage("/res/com/syvalio/map_star.png");
         } catch (IOException e) {
            this.placeIcon = null;
         }
      }

      Listing target;
      if(request.hasDestination) {
         target = request.destination;
      } else {
         target = null;
      }

      this.destination = target;
      this.showGpsMarker = request.showGps;
      this.panLocked = request.panLocked;
      this.headingUp = request.headingUp;
      // The three prompt settings drive shouldPromptStop; refreshCount restarts at zero for each
      // request.
      this.refreshesBeforePrompt = request.refreshesBeforePrompt;
      this.maxPrompts = request.maxPrompts;
      this.alwaysPromptStop = request.alwaysPromptStop;
      this.fullScreen = request.fullScreen;
      this.hidePlaceIcon = request.hidePlaceIcon;
      this.popOnLoad = request.popOnLoad;
      this.loadingTitle = request.loadingTitle;
      this.loadingMessage = request.loadingMessage;
      this.refreshCount = 0;
      this.viewFlags = request.viewFlags;
      this.displayFlags = request.displayFlags;
      this.initialFlags = request.viewFlags;
      this.placeMode = request.placeMode;
      this.readOnly = request.readOnly;
      this.markers = request.markers;
      this.requestOption = request.option;
      this.gps = request.gps;
      this.sideText = request.sideText;
      // A non-empty side text shows on the header's left and sets the left soft key to 121.
      if(this.sideText != null && this.sideText.length() != 0) {
         this.header.setLeftSideText(this.sideText);
         this.leftSoftKey = 121;
      }

      if(request.sticky) {
         this.setSticky(true);
      }

      if(request.locked) {
         this.setLocked(true);
      }

      ScreenLayout.createMenuLayout(this.fullScreen);
      this.updateTitle();
   }

   private static void releasePoint(Listing place) {
      if(place != null) {
         PlaceUtil.iconFor(place, false);
      }

   }

   private void updateTitle() {
      this.header.setRightSideText(optionsTitle());
   }

   // Handles the map loader's outcome: 1 done, 2 cancelled, 3 error code, 4 progress, 5 generic failure.
   private void loadMap(int result) {
      String text = "";
      // Progress (4) only updates the dialog and returns. A finished load (2) first pushes the
      // dialog to 100 and then goes on with the full update.
      if(result == 4 || result == 2) {
         if(result == 2) {
            this.progress = 100;
         }

         if(this.progressDialog != null) {
            this.progressDialog.setProgress(this.progress);
         }

         if(result == 4) {
            return;
         }
      }

      if(result == 2) {
         // After a finished load, the layout becomes full screen exactly when any bit of 0x40010
         // is set.
         this.fullScreen = (this.viewFlags & 0x40010) != 0;
      }

      this.lastLabel = "";
      this.lastText = "";
      if(this.progressDialog != null) {
         // The dialog is popped for every result; the flag is false only for a finished first
         // load.
         ScreenManager.popScreenWith(result != 2 || !this.firstLoad);
      }

      PostalAddress center = this.mapView.getAddress();
      double centerLat = this.mapView.getLatitude();
      double centerLon = this.mapView.getLongitude();
      // On a finished load the screen pushes itself if it is not on top yet; popOnLoad first pops
      // one more screen, only once.
      if(result == 2 && ScreenManager.currentScreen() != this) {
         if(this.popOnLoad) {
            this.popOnLoad = false;
            ScreenManager.popScreen();
         }

         if(this.placeMode) {
            // If the place has no description but the map gives an address for its center, the
            // place takes that address while keeping its own latitude and longitude.
            if((text = PlaceUtil.describeResult(this.place, false, false)).length() == 0 && center != null) {
               double placeLat = this.place.address.latitude;
               double placeLon = this.place.address.longitude;
               this.place.address = center.copy();
               this.place.address.setLocation(placeLat, placeLon);
            }

            this.showingPlace = true;
            this.savedLat = this.mapView.getLatitude();
            this.savedLon = this.mapView.getLongitude();
            releasePoint(this.place);
         }

         ScreenManager.pushScreen(this);
      }

      if(result != 2) {
         // Any result other than a finished load restores the request's flags, and a pending
         // switch to cursor mode happens here with the cursor at the viewport center.
         this.viewFlags = this.initialFlags;
         this.viewRefreshed = false;
         if(this.enterCursorMode) {
            this.cursor = new IntPair(this.viewport.x + this.viewport.width / 2, this.viewport.y + this.viewport.height / 2);
            this.mode = 1;
            this.displayFlags |= 0x10;
            this.header.footerText = "ID";
            this.updateTitle();
            this.enterCursorMode = false;
         }
      }

      // The viewport is rebuilt for the current full-screen choice before the cursor and pin are
      // projected into it.
      this.viewport = ScreenLayout.createMenuLayout(this.fullScreen);
      double scale = this.mapView.getScale();

      // Picks the last level whose scale is at or below the map's scale. For example, scales {2,
      // 5, 10} with a map scale of 7 end at level 1. If no entry matches, the level is left
      // unchanged.
      for(int level = 0; level < this.zoomScales.length; ++level) {
         if(scale >= this.zoomScales[level]) {
            this.zoomLevel = level;
         }
      }

      if(this.firstLoad && this.placeMode) {
         PlaceUtil.addToRecents(this.place);
         this.showingPlace = true;
         this.savedLat = this.mapView.getLatitude();
         this.savedLon = this.mapView.getLongitude();
         releasePoint(this.place);
         if(this.place != null && this.place.address != null) {
            text = PlaceUtil.describeResultShort(this.place, false);
         }
      } else {
         // Only an automatic refresh with any of the low 16 flag bits set moves the saved center
         // that later loads compare against.
         if(this.viewRefreshed && (this.viewFlags & 0xffff) != 0) {
            this.savedLat = this.mapView.getLatitude();
            this.savedLon = this.mapView.getLongitude();
         }

         // Cursor mode is left after an automatic refresh when display bit 0x10 is clear or
         // viewFlags is exactly 0x40000.
         if(((this.displayFlags & 0x10) == 0 || this.viewFlags == 0x40000) && this.mode == 1 && this.viewRefreshed) {
            this.resetState();
         }

         if(this.firstLoad && !this.hidePlaceIcon && center != null) {
            PlaceUtil.addAddressToRecents(center);
         }

         if(center != null) {
            // Radius of five map units at the current scale, in degrees.
            double radius = 5.0D * scale / 111111.11111111111D;
            Listing shownPlace;
            // The place is named in the header if the map center, or the reverse-geocoded address,
            // is still within the radius of the saved center and the place is in view, or if the
            // address is within the radius of the place. Otherwise the header describes the
            // address. For example, a scale of 20 gives a radius of 100 / 111111.1, about 0.0009
            // degrees.
            if(this.place != null && ((GeoMath.isWithin(center.latitude, center.longitude, this.savedLat, this.savedLon, radius) || GeoMath.isWithin(centerLat, centerLon, this.savedLat, this.savedLon, radius)) && this.isInViewport(this.place.address.latitude, this.place.address.longitude) || GeoMath.isWithin(center.latitude, center.longitude, this.place.address.latitude, this.place.address.longitude, radius))) {
               text = PlaceUtil.describeResultShort(this.place, false);
               this.showingPlace = true;
               shownPlace = this.place;
            } else {
               text = PlaceUtil.describePlaceWith(center, false, false);
               this.showingPlace = false;
               shownPlace = null;
            }

            releasePoint(shownPlace);
         }
      }

      // Outside full screen an empty header text falls back to "Map".
      if(ByteUtils.isEmpty(text) && !this.fullScreen) {
         text = "Map";
      }

      this.header.setRightText(text);
      if(result == 2) {
         // Without any bit of 0x40010, and unless 0x20000 is set in cursor mode with a full fix,
         // the cursor and pin are cleared. Otherwise their saved geographic points are
         // re-projected, since the map under them has moved.
         if((this.viewFlags & 0x40010) == 0 && ((this.viewFlags & 0x20000) == 0 || this.mode != 1 || !this.gps.hasFullFix())) {
            this.pinPos = new IntPair(-1, -1);
            this.cursor = new IntPair(-1, -1);
            this.pinPoint = new PostalAddress();
            this.cursorLon[0] = -999.0D;
            this.cursorLat[0] = -999.0D;
            this.pinPlaced = false;
            if(this.viewRefreshed) {
               this.mode = 0;
               this.header.footerText = "Zoom";
               this.updateTitle();
            }
         } else {
            if(this.pinPlaced && PlaceUtil.hasDetails(this.pinPoint)) {
               this.pinPos = this.mapView.findAt(this.viewport, this.pinPoint.latitude, this.pinPoint.longitude);
            } else {
               this.pinPos = new IntPair(-1, -1);
               this.pinPoint = new PostalAddress();
            }

            if(this.cursorLat[0] != -999.0D && this.cursorLon[0] != -999.0D) {
               this.cursor = this.mapView.findAt(this.viewport, this.cursorLat[0], this.cursorLon[0]);
            } else {
               this.cursor = new IntPair(-1, -1);
            }
         }
      }

      // The one-shot flags clear here, so the next load is not treated as first or refreshed.
      this.viewRefreshed = false;
      this.enterCursorMode = false;
      this.firstLoad = false;
      ScreenStyle style;
      String title;
      String message;
      // A timeout (5) shows a generic error message, and an error (3) shows the message for the
      // code onLoadError stored.
      if(result == 5) {
         style = new ScreenStyle(false);
         title = "Problem";
         message = ErrorMessages.getGenericMessage();
         UiImages.showDialog(style, title, message);
      } else if(result == 3) {
         style = new ScreenStyle(false);
         title = "Problem";
         message = AppContext.errorHandler.getMessageByCode(this.errorCode);
         UiImages.showDialog(style, title, message);
      }

      ScreenManager.repaintRegion(null);
   }

   public final void onLoadAborted() {
      this.loadMap(1);
   }

   /**
    * After the first finished load the request's loading title and message are cleared, so later
    * dialogs start without them.
    */
   public final void onLoaded() {
      this.loadMap(2);
      this.loadingMessage = null;
      this.loadingTitle = null;
   }

   /**
    * The code must be stored before loadMap runs, because loadMap reads errorCode for the dialog.
    */
   public final void onLoadError(short code) {
      this.errorCode = code;
      this.loadMap(3);
   }

   public final void onLoadProgress(int value) {
      this.progress = value;
      this.loadMap(4);
   }

   public final void onLoadTimedOut() {
      this.loadMap(5);
   }

   public final void onItemAdded(ItemList list, int index, ListItem item) {
   }

   /**
    * Handles picks from this screen's menu and its dialogs. A list with command id
    * Integer.MIN_VALUE is a dialog: the code given to the stop prompt quits the MIDlet, and any
    * other choice only closes it. Menu picks pop the menu and run the action for the item's code.
    */
   public final void onItemRemoved(ItemList list, int index, ListItem item) {
      if(list.commandId == Integer.MIN_VALUE) {
         if(item.code == -2147483647) {
            ((YellowPagesMidlet)ScreenManager.getMidlet()).quit();
         } else {
            ScreenManager.popScreen();
            ScreenManager.repaintRegion(null);
         }
      } else {
         ScreenManager.popScreen();
         switch(item.code) {
         case 1:
            this.startTrip(true);
            break;
         case 2:
            this.getDirections();
            break;
         case 3:
            this.addFavorite();
            break;
         case 4:
            this.showLocationInfo();
            break;
         case 5:
            this.startTrip(false);
            break;
         case 6:
            PlaceUtil.dialPhone(this.place);
            this.show(false);
            ScreenManager.repaintRegion(null);
            break;
         case 99:
            AlertDialog.show(new ScreenStyle(false), "Exit DIRECTORY.EXAMPLE Mobile?", "", -2147483646, this);
            break;
         case 100:
            // The read-only help omits the favorites and trip lines, matching the items showMenu
            // hides when the screen is read-only.
            if(!this.readOnly) {
               HelpScreen.show("Displays a map of the selected location in \'Zoom\' mode, allowing you to pan and zoom the map.\n- Press \'ZOOM\' to change the zoom level of the map. Then press right or left on the 4-way directional keys to choose the zoom level from Street level to National level, and press OK to update the map.\n- Press the 4-way directional keys to pan the map in any direction.\n- Press \'#\' to zoom in.\n- Press \'*\' to zoom out.\n- Press the numbers 1-9 (excluding 5) to pan the map in the direction away from the 5 key.\n- Use \'Get Directions To...\' to get turn-by-turn directions to the current location.\n- Use \'Local Search\' to use the current location as the starting point for a new search.\n- Use \'Add to Favorites\' to store the current location as one of your favorite places for later re-use.\n- Use \'Start Trip Here...\' to use the current location as the starting point for a point-to-point trip routing.\n");
            } else {
               HelpScreen.show("Displays a map of the selected location in \'Zoom\' mode, allowing you to pan and zoom the map.\n- Press \'ZOOM\' to change the zoom level of the map. Then press right or left on the 4-way directional keys to choose the zoom level from Street level to National level, and press OK to update the map.\n- Press the 4-way directional keys to pan the map in any direction.\n- Press \'#\' to zoom in.\n- Press \'*\' to zoom out.\n- Press the numbers 1-9 (excluding 5) to pan the map in the direction away from the 5 key.\n- Use \'Get Directions To...\' to get turn-by-turn directions to the current location.\n- Use \'Local Search\' to use the current location as the starting point for a new search.\n");
            }
            break;
         default:
            break;
         }

      }
   }

   /**
    * Chooses the listing that menu actions work on. While bit 0x40000 is set, it is an unnamed
    * listing at the device position. In place mode, while the place is shown, it is the place.
    * Otherwise it is the map's reverse-geocoded center or an empty address. The result is never
    * null.
    */
   private Listing currentTarget() {
      Listing target = null;
      PostalAddress location = new PostalAddress();
      if((this.viewFlags & 0x40000) != 0) {
         location.setMyGpsLocation();
      } else if(this.showingPlace && this.placeMode) {
         target = this.place;
      } else if((location = this.mapView.getAddress()) == null) {
         location = new PostalAddress();
      }

      if(target == null) {
         target = new Listing("", location);
      }

      return target;
   }

   private void addFavorite() {
      ScreenManager.pushScreen(new FavoriteEditor(new ScreenStyle(true), "MAPS... > ADD FAVORITE", this.currentTarget(), false));
      ScreenManager.repaintRegion(null);
   }

   /**
    * The route's Route and the step index are passed along when the screen shows a route, so the
    * search can start from it.
    */
   private void getDirections() {
      Route segmentRoute = null;
      if(this.route != null) {
         segmentRoute = this.route.getRoute();
      }

      SearchFlow.start(null, this.currentTarget(), segmentRoute, this.stepIndex, null, 0);
   }

   private void showLocationInfo() {
      ScreenManager.pushScreen(new PlaceDetailScreen(this, 3, 0, new ThemeDefaults(), "MAP... > LOCATION INFO", this, 0, null));
      ScreenManager.repaintRegion(null);
   }

   /**
    * true makes the place the trip's start, false makes it the destination.
    */
   private void startTrip(boolean fromHere) {
      Listing from = fromHere?this.place:null;
      Listing to = fromHere?null:this.place;
      ScreenManager.pushScreen(new DirectionsScreen(new ScreenStyle(true), from, to));
      ScreenManager.repaintRegion(null);
   }

   public final void onStatus(int status) {
   }

   /**
    * The selector's levels count from 0, while storage names and the title count from 1; without a
    * name for the level, the title is left as it was.
    */
   public final void setLevelText(LevelSelector selector, int level) {
      String name;
      if((name = AppContext.storage.getScaleName(level + 1)) == null) {
         return;
      }

      selector.title = new StringBuffer().append("Zoom ").append(level + 1).append(": ").append(name).toString();
   }

   /**
    * setZoomLevel already repaints after a change while the screen is shown, so the repaint here
    * covers an unchanged level.
    */
   public final void setZoomLevelFrom(int level) {
      if(!this.setZoomLevel(level)) {
         ScreenManager.repaintRegion(null);
      }

   }

   private static String optionsTitle() {
      return "Options";
   }

   /**
    * As a place cursor this screen holds a single place: the first place is the same listing,
    * there is no next or previous, and the distance is 0.
    */
   public final Listing getPlace() {
      return this.place;
   }

   public final double getDistance() {
      return 0.0D;
   }

   public final Listing firstPlace() {
      return this.place;
   }

   public final Listing nextPlace() {
      return null;
   }

   public final Listing previousPlace() {
      return null;
   }

   public final boolean hasNext() {
      return false;
   }

   public final boolean hasPrevious() {
      return false;
   }

   /**
    * Static accessor the anonymous cancel handler in startLoading uses to reach the MapView.
    */
   public static MapView getMapView(MapScreen screen) {
      return screen.mapView;
   }
}
