/*
 * Single entry point that takes a MessagingProcessor instance to work on.
 */
package app.injection4

import app.messages2.MessagingProcessor

interface ProcessorInjector {
    fun injectProcessor(processor: MessagingProcessor)
}
