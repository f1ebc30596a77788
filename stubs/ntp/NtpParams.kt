// Stand-in for the NTP client library's settings (ntp.NtpParams, not served by any registry): the host list
// that app.time.NtpClock builds. Nothing here reaches an NTP server (see NtpClient).
package ntp

class NtpParams private constructor(val ntpHosts: List<String>) {

    class Builder {
        private var hosts: List<String> = emptyList()

        fun ntpHosts(hosts: List<String>) = apply { this.hosts = hosts.toList() }

        fun build() = NtpParams(hosts)
    }
}
