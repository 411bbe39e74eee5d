package com.installshield.wizard.service.security;

/** Stand-in for the installer engine's security service, answering from the current user (user.name). */
public class SecurityService {
    public boolean isCurrentUserAdmin() {
        String user = System.getProperty("user.name");
        return "root".equals(user) || "Administrator".equalsIgnoreCase(user);
    }
}
