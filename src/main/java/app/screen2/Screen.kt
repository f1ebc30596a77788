/*
 * Sealed base of the router's screens, keeping its when expression exhaustive.
 */
package app.screen2

sealed class Screen
