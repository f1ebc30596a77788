// Stand-in for the SPay payment SDK (spay.sdk, not served by Maven Central): the SDK's server stage.
package spay.sdk.api

enum class SPayStage {
    Prod,
    SandBox
}
