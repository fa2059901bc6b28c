/*
 * Empty content type shared by the config handlers and their listeners.
 */
package app.template.config;

public class ConfigBean
{
}
