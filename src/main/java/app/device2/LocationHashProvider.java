/*
 * Has no real reading. getValue returns this object's hashCode as a decimal string, and readValue
 * always throws, so any path that reaches readValue fails.
 */
package app.device2;

class LocationHashProvider extends BaseSignal<String> {
    LocationHashProvider() {
        super(parameters.SignalType.LocationHash);
    }

    @Override
    public String getValue() {
        return String.valueOf(hashCode());
    }

    @Override
    protected String readValue() throws SignalUnavailableException {
        throw new SignalUnavailableException("ignored");
    }
}
