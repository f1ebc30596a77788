/*
 * Builds the set of workaround quirks for one camera. For each known quirk, createQuirks asks the
 * shared data contract whether to enable it, passing the quirk's own device check as the default,
 * and collects the enabled ones in a fixed order. The list is wrapped in a QuirkSet, logged and
 * returned, so every call gives a fresh set that reflects the contract held at that moment. Three
 * quirks receive the camera properties in their constructor; the rest are constructed without
 * arguments.
 */
package androidx.camera.camera2.internal.compat.quirk;

import f0.CameraQuirk;
import f0.DataContract;
import f0.DataContractHolder;
import f0.QuirkSet;

import java.util.ArrayList;
import java.util.List;

import s.CameraProperties;

import y.LogHelper;

/**
 * Holds only the static factory method and keeps no fields, so nothing carries over between calls.
 */
public class CameraQuirksFactory {
    // Each quirk is added when the settings allow it, with the quirk's own check as the default.
    public static QuirkSet createQuirks(String str, CameraProperties cameraProperties) {
        // The contract is read once per call, so every decision below uses the same settings even
        // if the holder later returns a different contract.
        DataContract dataContract = DataContractHolder.getInstance().get();
        // Starts empty, and if no quirk is enabled an empty QuirkSet is still built, logged and
        // returned.
        List<CameraQuirk> arrayList = new ArrayList<>();
        // Java evaluates both arguments before shouldEnable runs, so every quirk's load check
        // executes on each call whatever the contract decides. For example, when the contract
        // would turn this quirk off, AeFpsRangeLegacyQuirk.load still reads the camera properties
        // first.
        if (dataContract.shouldEnable(AeFpsRangeLegacyQuirk.class, AeFpsRangeLegacyQuirk.load(cameraProperties))) {
            // Constructed with the same camera properties its load check used, so the quirk is
            // tied to the camera being queried.
            arrayList.add(new AeFpsRangeLegacyQuirk(cameraProperties));
        }
        if (dataContract.shouldEnable(AspectRatioLegacyApi21Quirk.class, AspectRatioLegacyApi21Quirk.load(cameraProperties))) {
            arrayList.add(new AspectRatioLegacyApi21Quirk());
        }
        if (dataContract.shouldEnable(JpegHalCorruptImageQuirk.class, JpegHalCorruptImageQuirk.load(cameraProperties))) {
            arrayList.add(new JpegHalCorruptImageQuirk());
        }
        if (dataContract.shouldEnable(JpegCaptureDownsizingQuirk.class, JpegCaptureDownsizingQuirk.load(cameraProperties))) {
            arrayList.add(new JpegCaptureDownsizingQuirk());
        }
        if (dataContract.shouldEnable(CamcorderProfileResolutionQuirk.class, CamcorderProfileResolutionQuirk.load(cameraProperties))) {
            arrayList.add(new CamcorderProfileResolutionQuirk(cameraProperties));
        }
        if (dataContract.shouldEnable(CaptureNoResponseQuirk.class, CaptureNoResponseQuirk.load(cameraProperties))) {
            arrayList.add(new CaptureNoResponseQuirk());
        }
        if (dataContract.shouldEnable(LegacyCameraOutputConfigNullPointerQuirk.class, LegacyCameraOutputConfigNullPointerQuirk.load(cameraProperties))) {
            arrayList.add(new LegacyCameraOutputConfigNullPointerQuirk());
        }
        if (dataContract.shouldEnable(LegacyCameraSurfaceCleanupQuirk.class, LegacyCameraSurfaceCleanupQuirk.load(cameraProperties))) {
            arrayList.add(new LegacyCameraSurfaceCleanupQuirk());
        }
        if (dataContract.shouldEnable(ImageCaptureWashedOutImageQuirk.class, ImageCaptureWashedOutImageQuirk.load(cameraProperties))) {
            arrayList.add(new ImageCaptureWashedOutImageQuirk());
        }
        if (dataContract.shouldEnable(CameraNoResponseWhenEnablingFlashQuirk.class, CameraNoResponseWhenEnablingFlashQuirk.load(cameraProperties))) {
            arrayList.add(new CameraNoResponseWhenEnablingFlashQuirk());
        }
        if (dataContract.shouldEnable(YuvImageOnePixelShiftQuirk.class, YuvImageOnePixelShiftQuirk.load(cameraProperties))) {
            arrayList.add(new YuvImageOnePixelShiftQuirk());
        }
        if (dataContract.shouldEnable(FlashTooSlowQuirk.class, FlashTooSlowQuirk.load(cameraProperties))) {
            arrayList.add(new FlashTooSlowQuirk());
        }
        if (dataContract.shouldEnable(AfRegionFlipHorizontallyQuirk.class, AfRegionFlipHorizontallyQuirk.load(cameraProperties))) {
            arrayList.add(new AfRegionFlipHorizontallyQuirk());
        }
        if (dataContract.shouldEnable(ConfigureSurfaceToSecondarySessionFailQuirk.class, ConfigureSurfaceToSecondarySessionFailQuirk.load(cameraProperties))) {
            arrayList.add(new ConfigureSurfaceToSecondarySessionFailQuirk());
        }
        if (dataContract.shouldEnable(PreviewOrientationIncorrectQuirk.class, PreviewOrientationIncorrectQuirk.load(cameraProperties))) {
            arrayList.add(new PreviewOrientationIncorrectQuirk());
        }
        if (dataContract.shouldEnable(CaptureSessionStuckQuirk.class, CaptureSessionStuckQuirk.load(cameraProperties))) {
            arrayList.add(new CaptureSessionStuckQuirk());
        }
        if (dataContract.shouldEnable(ImageCaptureFlashNotFireQuirk.class, ImageCaptureFlashNotFireQuirk.load(cameraProperties))) {
            arrayList.add(new ImageCaptureFlashNotFireQuirk());
        }
        if (dataContract.shouldEnable(ImageCaptureWithFlashUnderexposureQuirk.class, ImageCaptureWithFlashUnderexposureQuirk.load(cameraProperties))) {
            arrayList.add(new ImageCaptureWithFlashUnderexposureQuirk());
        }
        if (dataContract.shouldEnable(ImageCaptureFailWithAutoFlashQuirk.class, ImageCaptureFailWithAutoFlashQuirk.load(cameraProperties))) {
            arrayList.add(new ImageCaptureFailWithAutoFlashQuirk());
        }
        if (dataContract.shouldEnable(IncorrectCaptureStateQuirk.class, IncorrectCaptureStateQuirk.load(cameraProperties))) {
            arrayList.add(new IncorrectCaptureStateQuirk());
        }
        if (dataContract.shouldEnable(TorchFlashRequiredFor3aUpdateQuirk.class, TorchFlashRequiredFor3aUpdateQuirk.load(cameraProperties))) {
            arrayList.add(new TorchFlashRequiredFor3aUpdateQuirk(cameraProperties));
        }
        // This check takes no camera properties, so it cannot see which camera is being queried.
        // Checks that do take them, such as TemporalNoiseQuirk's below, may differ from one camera
        // to another.
        if (dataContract.shouldEnable(PreviewStretchWhenVideoCaptureIsBoundQuirk.class, PreviewStretchWhenVideoCaptureIsBoundQuirk.load())) {
            arrayList.add(new PreviewStretchWhenVideoCaptureIsBoundQuirk());
        }
        if (dataContract.shouldEnable(PreviewDelayWhenVideoCaptureIsBoundQuirk.class, PreviewDelayWhenVideoCaptureIsBoundQuirk.load())) {
            arrayList.add(new PreviewDelayWhenVideoCaptureIsBoundQuirk());
        }
        if (dataContract.shouldEnable(ImageCaptureFailedWhenVideoCaptureIsBoundQuirk.class, ImageCaptureFailedWhenVideoCaptureIsBoundQuirk.load())) {
            arrayList.add(new ImageCaptureFailedWhenVideoCaptureIsBoundQuirk());
        }
        if (dataContract.shouldEnable(TemporalNoiseQuirk.class, TemporalNoiseQuirk.load(cameraProperties))) {
            arrayList.add(new TemporalNoiseQuirk());
        }
        if (dataContract.shouldEnable(ImageCaptureFailedForVideoSnapshotQuirk.class, ImageCaptureFailedForVideoSnapshotQuirk.load())) {
            arrayList.add(new ImageCaptureFailedForVideoSnapshotQuirk());
        }
        if (dataContract.shouldEnable(CaptureSessionStuckWhenCreatingBeforeClosingCameraQuirk.class, CaptureSessionStuckWhenCreatingBeforeClosingCameraQuirk.load(cameraProperties))) {
            arrayList.add(new CaptureSessionStuckWhenCreatingBeforeClosingCameraQuirk());
        }
        if (dataContract.shouldEnable(AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk.class, AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk.load())) {
            arrayList.add(new AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk());
        }
        // Built only after every check has run, so the set covers one full pass over the list.
        QuirkSet quirks = new QuirkSet(arrayList);
        // Logs once per call under the CameraQuirks tag with QuirkSet.describe's text, so each
        // camera queried produces its own line.
        LogHelper.log("CameraQuirks", "camera2 CameraQuirks = " + QuirkSet.describe(quirks));
        return quirks;
    }
}
