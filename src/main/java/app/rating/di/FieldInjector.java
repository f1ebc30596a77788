/*
 * Writes dependencies straight into fields of a DebuggingPanelDialogFragment, one static method
 * per field, with no checks and no return value. Method names do not follow the field they set:
 * setFormatter fills regionsInteractor and setClock fills resourceProvider, so the caller picks
 * the method by parameter type.
 */
package app.rating.di;

import app.core.resources.ResourceProvider;

import app.log.FileLogger;

import app.requests.LogsRepository;

import regions.RegionsInteractor;

public final class FieldInjector {

    public static void setListener(DebuggingPanelDialogFragment instance, FileLogger debuggingPanelDialogFragment_LoggerListener) {
        instance.fileLogger = debuggingPanelDialogFragment_LoggerListener;
    }

    public static void setGateway(DebuggingPanelDialogFragment instance, LogsRepository debuggingPanelDialogFragment_RequestGateway) {
        instance.logsRepository = debuggingPanelDialogFragment_RequestGateway;
    }

    public static void setFormatter(DebuggingPanelDialogFragment instance, RegionsInteractor debuggingPanelDialogFragment_GeoResolver) {
        instance.regionsInteractor = debuggingPanelDialogFragment_GeoResolver;
    }

    public static void setClock(DebuggingPanelDialogFragment instance, ResourceProvider debuggingPanelDialogFragment_DebugSettings) {
        instance.resourceProvider = debuggingPanelDialogFragment_DebugSettings;
    }
}
