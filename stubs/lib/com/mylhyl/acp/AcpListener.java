package com.mylhyl.acp;

import java.util.List;

/**
 * Replacement for the permission library: told once whether all requested permissions are held.
 */
public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
