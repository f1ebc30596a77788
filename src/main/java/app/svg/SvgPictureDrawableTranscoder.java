package app.svg;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import com.caverock.androidsvg.SVG;

import l5.c_2;

import r5.m_2;

import w5.e_2;

/**
 * Records the SVG into a Picture once per transcode; the PictureDrawable replays that recording
 * rather than re-rendering the SVG document on each draw.
 */
public class SvgPictureDrawableTranscoder implements e_2<SVG, PictureDrawable> {
    @Override
    public c_2<PictureDrawable> a(c_2<SVG> toTranscode, j5.g_2 options) {
        Picture picture = toTranscode.get().renderToPicture();
        PictureDrawable pictureDrawable = new PictureDrawable(picture);
        return new m_2<>(pictureDrawable);
    }
}
