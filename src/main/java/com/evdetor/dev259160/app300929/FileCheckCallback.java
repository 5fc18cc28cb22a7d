package com.evdetor.dev259160.app300929;

/**
 * Ends AudioCacheService.deleteAudio once FileCheckTask has run: a deleted file's item is marked
 * not cached and DELETED is broadcast; a file that could not be deleted gives an ERROR broadcast.
 */
final class FileCheckCallback {
    private final AudioCacheService service;
    private final String fromUri;
    private final String localPath;

    FileCheckCallback(AudioCacheService service, String fromUri, String localPath) {
        this.service = service;
        this.fromUri = fromUri;
        this.localPath = localPath;
    }

    void onFileChecked(boolean deleted) {
        if (deleted) {
            service.setCached(fromUri, false);
            service.setStatus(fromUri, CacheItemType.READY);
            service.broadcastDeleted(fromUri, localPath);
        } else {
            service.broadcastErrorMessage(fromUri, service.getString(R.string.unable_to_delete_file));
        }
    }
}
