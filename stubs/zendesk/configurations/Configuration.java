// Stand-in for the Zendesk support SDK (zendesk.configurations, not served by Maven Central): the settings of
// one help-centre screen.
package zendesk.configurations;

public interface Configuration {
}
