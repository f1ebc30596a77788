package factory

import app.main.di.MessagingProcessor

/**
 * Injection point for MessagingProcessor.
 */
interface ProcessorComponent {
    fun injectProcessor(processor: MessagingProcessor)
}
