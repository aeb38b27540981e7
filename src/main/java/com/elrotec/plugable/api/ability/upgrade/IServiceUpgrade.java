package com.elrotec.plugable.api.ability.upgrade;

/**
 * Declared for AbilityServiceFactory's getter; no member of it is used in this plug-in.
 */
public interface IServiceUpgrade {
}
