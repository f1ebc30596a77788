// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it).
// The options a map view makes its map with; a layout may give them as attributes of the view.
package ru.alneria.sdk.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import java.util.List;
import ru.alneria.sdk.DGis;
import ru.alneria.sdk.File;
import ru.alneria.sdk.R;
import ru.alneria.sdk.coordinates.Bearing;
import ru.alneria.sdk.coordinates.GeoPoint;

public class MapOptions {
    private MapRenderMode renderMode = MapRenderMode.SURFACE;
    private CameraPosition position = new CameraPosition(new GeoPoint(0.0, 0.0), new Zoom(0f), new Tilt(0f), new Bearing(0.0));
    private File styleFile;
    private MapTheme theme;
    private List<Source> sources;
    private java.util.Map<String, AttributeValue> mapAttributes = new java.util.HashMap<>();
    private Float fontIconSizeMultiplier;
    private GraphicsPreset graphicsPreset;
    private Integer copyrightInsetsSides;
    private Fps maxFps;
    private Fps powerSavingMaxFps;

    public MapRenderMode getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(MapRenderMode renderMode) {
        this.renderMode = renderMode;
    }

    public CameraPosition getPosition() {
        return position;
    }

    public void setPosition(CameraPosition position) {
        this.position = position;
    }

    public File getStyleFile() {
        return styleFile;
    }

    public void setStyleFile(File styleFile) {
        this.styleFile = styleFile;
    }

    public MapTheme getMapTheme() {
        return theme;
    }

    public void setTheme(MapTheme theme) {
        this.theme = theme;
    }

    public List<Source> getSources() {
        return sources;
    }

    public void setSources(List<Source> sources) {
        this.sources = sources;
    }

    public java.util.Map<String, AttributeValue> getMapAttributes() {
        return mapAttributes;
    }

    public Float getFontIconSizeMultiplier() {
        return fontIconSizeMultiplier;
    }

    public GraphicsPreset getGraphicsPreset() {
        return graphicsPreset;
    }

    public Integer getCopyrightInsetsSides() {
        return copyrightInsetsSides;
    }

    public Fps getMaxFps() {
        return maxFps;
    }

    public Fps getPowerSavingMaxFps() {
        return powerSavingMaxFps;
    }

    /** Reads the view's dgis_* attributes; those that are missing keep their defaults. */
    public static MapOptions fromAttributes(Context context, AttributeSet attrs) {
        MapOptions options = new MapOptions();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DGisMapView);
        try {
            CameraPosition p = options.position;
            GeoPoint point = new GeoPoint(
                    a.getFloat(R.styleable.DGisMapView_dgis_cameraTargetLat, (float) p.getPoint().getLatitude().getValue()),
                    a.getFloat(R.styleable.DGisMapView_dgis_cameraTargetLng, (float) p.getPoint().getLongitude().getValue()));
            options.position = new CameraPosition(point,
                    new Zoom(a.getFloat(R.styleable.DGisMapView_dgis_cameraZoom, p.getZoom().getValue())),
                    new Tilt(a.getFloat(R.styleable.DGisMapView_dgis_cameraTilt, p.getTilt().getValue())),
                    new Bearing(a.getFloat(R.styleable.DGisMapView_dgis_cameraBearing, (float) p.getBearing().getValue())));
            if (a.hasValue(R.styleable.DGisMapView_dgis_renderMode)) {
                options.renderMode = MapRenderMode.values()[a.getInt(R.styleable.DGisMapView_dgis_renderMode, 0)];
            }
            if (a.hasValue(R.styleable.DGisMapView_dgis_fontIconSizeMultiplier)) {
                options.fontIconSizeMultiplier = a.getFloat(R.styleable.DGisMapView_dgis_fontIconSizeMultiplier, 1f);
            }
            if (a.hasValue(R.styleable.DGisMapView_dgis_copyrightInsetsSides)) {
                options.copyrightInsetsSides = a.getInt(R.styleable.DGisMapView_dgis_copyrightInsetsSides, 0);
            }
            String theme = a.getString(R.styleable.DGisMapView_dgis_theme);
            if (theme != null) {
                options.theme = new MapTheme(theme, MapTheme.getDefaultTheme().getLoadingBackground());
            }
            String styleAsset = a.getString(R.styleable.DGisMapView_dgis_styleAsset);
            if (styleAsset != null) {
                options.styleFile = File.fromAsset(DGis.context(), styleAsset);
            }
        } finally {
            a.recycle();
        }
        return options;
    }
}
