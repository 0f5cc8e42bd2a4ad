/*
 * Looks up localized strings by message id from resources for one locale and name. create is the
 * only entry point because the constructor is private, and any ConfigException from loading the
 * resources reaches the caller of create.
 */
package unnamed;

public final class ServiceClient {
    private LocaleResources resources;

    public static ServiceClient create(String locale, String name) throws ConfigException {
        return new ServiceClient(locale, name);
    }

    public final String lookup(int messageId) throws ValidationException, ConfigException3 {
        return resources.getString(messageId);
    }

    private ServiceClient(String locale, String name) throws ConfigException {
        resources = new LocaleResources(locale, name);
    }
}
