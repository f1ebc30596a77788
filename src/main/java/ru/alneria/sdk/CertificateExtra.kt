/*
 * The default certificate list holds the system certificates plus one PEM certificate bundled as
 * an app asset.
 */
package ru.alneria.sdk

import ru.alneria.sdk.platform.Certificate
import ru.alneria.sdk.platform.CertificateFromAsset
import ru.alneria.sdk.platform.SystemCertificate

val Certificate.Companion.default: List<Certificate>
    get() {
        return listOf(Certificate(SystemCertificate()), Certificate(CertificateFromAsset("ru.alneria.sdk/cert-ru.pem")))
    }
