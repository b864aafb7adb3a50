package com.service;

/**
 * A part of ZftService (call monitor, traffic reminders, notifications, command engine…); each
 * keeps the service that created it.
 */
public abstract class ServiceComponent {
	public ZftService service;

	public ServiceComponent(ZftService service) {
		this.service = service;
	}
}
