/*
 * Decides which device-wide workaround quirks apply. It asks the given data contract about each
 * known quirk, with the quirk's own no-argument check as the default, and returns the enabled ones
 * as a list in a fixed order. None of the checks receive camera properties, so the result
 * describes the device as a whole rather than one camera. DeviceQuirksHolder calls collectQuirks
 * with each new contract it observes and wraps the list in a QuirkSet.
 */
package androidx.camera.camera2.internal.compat.quirk;

import f0.CameraQuirk;
import f0.DataContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields, and collectQuirks is static and package-private, so only code in this package can
 * call it.
 */
public class DeviceQuirkList {
    /**
     * The contract comes from the caller rather than from DataContractHolder, so a caller reacting
     * to a settings change can pass the new contract directly.
     */
    static List<CameraQuirk> collectQuirks(DataContract dataContract) {
        // A new list is made on every call and returned as is; it is empty when every quirk is
        // disabled.
        List<CameraQuirk> arrayList = new ArrayList<>();
        // load runs before shouldEnable sees its result, so each device check executes on every
        // call even when the contract overrides it.
        if (dataContract.shouldEnable(ImageCapturePixelHDRPlusQuirk.class, ImageCapturePixelHDRPlusQuirk.load())) {
            arrayList.add(new ImageCapturePixelHDRPlusQuirk());
        }
        if (dataContract.shouldEnable(ExtraCroppingQuirk.class, ExtraCroppingQuirk.load())) {
            arrayList.add(new ExtraCroppingQuirk());
        }
        if (dataContract.shouldEnable(Nexus4AndroidLTargetAspectRatioQuirk.class, Nexus4AndroidLTargetAspectRatioQuirk.load())) {
            arrayList.add(new Nexus4AndroidLTargetAspectRatioQuirk());
        }
        if (dataContract.shouldEnable(ExcludedSupportedSizesQuirk.class, ExcludedSupportedSizesQuirk.load())) {
            arrayList.add(new ExcludedSupportedSizesQuirk());
        }
        if (dataContract.shouldEnable(CrashWhenTakingPhotoWithAutoFlashAEModeQuirk.class, CrashWhenTakingPhotoWithAutoFlashAEModeQuirk.load())) {
            arrayList.add(new CrashWhenTakingPhotoWithAutoFlashAEModeQuirk());
        }
        if (dataContract.shouldEnable(PreviewPixelHDRnetQuirk.class, PreviewPixelHDRnetQuirk.load())) {
            arrayList.add(new PreviewPixelHDRnetQuirk());
        }
        if (dataContract.shouldEnable(StillCaptureFlashStopRepeatingQuirk.class, StillCaptureFlashStopRepeatingQuirk.load())) {
            arrayList.add(new StillCaptureFlashStopRepeatingQuirk());
        }
        if (dataContract.shouldEnable(ExtraSupportedSurfaceCombinationsQuirk.class, ExtraSupportedSurfaceCombinationsQuirk.load())) {
            arrayList.add(new ExtraSupportedSurfaceCombinationsQuirk());
        }
        if (dataContract.shouldEnable(FlashAvailabilityBufferUnderflowQuirk.class, FlashAvailabilityBufferUnderflowQuirk.load())) {
            arrayList.add(new FlashAvailabilityBufferUnderflowQuirk());
        }
        if (dataContract.shouldEnable(RepeatingStreamConstraintForVideoRecordingQuirk.class, RepeatingStreamConstraintForVideoRecordingQuirk.load())) {
            arrayList.add(new RepeatingStreamConstraintForVideoRecordingQuirk());
        }
        if (dataContract.shouldEnable(TextureViewIsClosedQuirk.class, TextureViewIsClosedQuirk.load())) {
            arrayList.add(new TextureViewIsClosedQuirk());
        }
        if (dataContract.shouldEnable(CaptureSessionOnClosedNotCalledQuirk.class, CaptureSessionOnClosedNotCalledQuirk.load())) {
            arrayList.add(new CaptureSessionOnClosedNotCalledQuirk());
        }
        if (dataContract.shouldEnable(TorchIsClosedAfterImageCapturingQuirk.class, TorchIsClosedAfterImageCapturingQuirk.load())) {
            arrayList.add(new TorchIsClosedAfterImageCapturingQuirk());
        }
        if (dataContract.shouldEnable(ZslDisablerQuirk.class, ZslDisablerQuirk.load())) {
            arrayList.add(new ZslDisablerQuirk());
        }
        if (dataContract.shouldEnable(ExtraSupportedOutputSizeQuirk.class, ExtraSupportedOutputSizeQuirk.load())) {
            arrayList.add(new ExtraSupportedOutputSizeQuirk());
        }
        if (dataContract.shouldEnable(InvalidVideoProfilesQuirk.class, InvalidVideoProfilesQuirk.load())) {
            arrayList.add(new InvalidVideoProfilesQuirk());
        }
        if (dataContract.shouldEnable(Preview3AThreadCrashQuirk.class, Preview3AThreadCrashQuirk.load())) {
            arrayList.add(new Preview3AThreadCrashQuirk());
        }
        if (dataContract.shouldEnable(SmallDisplaySizeQuirk.class, SmallDisplaySizeQuirk.load())) {
            arrayList.add(new SmallDisplaySizeQuirk());
        }
        if (dataContract.shouldEnable(PreviewUnderExposureQuirk.class, PreviewUnderExposureQuirk.load())) {
            // Unlike the others, this quirk is added as its shared INSTANCE rather than a new
            // object, so every list built here holds that same object.
            arrayList.add(PreviewUnderExposureQuirk.INSTANCE);
        }
        if (dataContract.shouldEnable(CaptureSessionShouldUseMrirQuirk.class, CaptureSessionShouldUseMrirQuirk.load())) {
            arrayList.add(new CaptureSessionShouldUseMrirQuirk());
        }
        return arrayList;
    }
}
