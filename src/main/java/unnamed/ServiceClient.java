package unnamed;

public final class ServiceClient {
    private LocaleResources client;

    public static ServiceClient create(String locale, String name) throws ConfigException {
        return new ServiceClient(locale, name);
    }

    public final String lookup(int messageId) throws ValidationException, ConfigException3 {
        return client.getString(messageId);
    }

    private ServiceClient(String locale, String name) throws ConfigException {
        client = new LocaleResources(locale, name);
    }
}
