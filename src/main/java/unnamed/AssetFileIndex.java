/*
 * Opens app asset streams for asset URLs, either directly under a base directory or through an
 * index of file paths built by scanning the asset tree. The singleton is configured by chaining
 * init(context), setBaseDir, setUseIndex and buildIndex. init must come first because it sets the
 * context and creates the path set that scanning and lookups use. With indexing on, buildIndex
 * starts a background thread that walks the assets breadth-first from baseDir and stores each leaf
 * path without the baseDir prefix. openAssetStream then matches the URL path against those entries
 * by suffix. cancelScan stops the walk and empties the set.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArraySet;

public class AssetFileIndex {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AssetFileIndex instance;
    
    private Context context;
    private String baseDir = ""; // 资源目录
    /**
     * A concurrent set, because the scan thread adds entries while openAssetStream may be
     * iterating over them.
     */
    private CopyOnWriteArraySet<String> assetPaths;
    /**
     * Checked only between queued directories, so a cancel cannot stop the listing of the top
     * level.
     */
    private boolean isProcessCancelled = false; // 是否需要取消资源处理

    private boolean useIndex = false;

    public static AssetFileIndex getInstance() {
        if (instance == null) {
            synchronized (AssetFileIndex.class) {
                if (instance == null) {
                    instance = new AssetFileIndex();
                }
            }
        }
        return instance;
    }

    // 从 url 中返回 path
    private String extractPath(String assetUrl) {
        // A malformed URL yields an empty path, which openAssetStream treats as nothing to open
        // and returns null.
        String path = "";
        try {
            URL url = new URL(assetUrl);
            path = url.getPath();
            // Drops the first character when the path begins with the decoded prefix and is longer
            // than one character.
            if (path.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) && path.length() != 1) {
                path = path.substring(1);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return path;
    }

    private void addAssetPath(String path) {
        String baseDirPath = baseDir + File.separator;
        // 如果 path 中包含 baseDir 的路径，删除掉
        if (!TextUtils.isEmpty(baseDir)) {
            // Cuts everything up to and including the first occurrence of baseDir plus the
            // separator: with baseDir "img", "img/a/b.png" is stored as "a/b.png".
            int index = path.indexOf(baseDirPath);
            if (index >= 0) {
                path = path.substring(index + baseDirPath.length());
            }
        }
        assetPaths.add(path);
    }

    /**
     * 扫描assets目录，收集所有的文件路径
     * @param imagePath 要扫描的目录
     */
    public static AssetFileIndex scanAssetDirectory(AssetFileIndex assetFileIndex, String imagePath) {
        return assetFileIndex.scanAssets(imagePath);
    }

    /**
     * 逐层扫描assets目录，收集所有的文件路径
     * @param directory 文件目录
     */
    private AssetFileIndex scanAssets(String directory) {
        try {
            // Holds the directories still to scan, used as a FIFO queue so the tree is walked
            // level by level.
            LinkedList<String> processDeque = new LinkedList<>();
            String[] assets = context.getAssets().list(directory);
            for (String asset : assets) {
                String assetPath = directory + File.separator + asset;
                // An entry whose listing is empty is treated as a file, so an empty directory is
                // indexed as if it were a file.
                if (context.getAssets().list(assetPath).length == 0) {
                    addAssetPath(assetPath);
                } else {
                    processDeque.add(assetPath);
                }
            }
            
            // 逐个处理待扫描的子目录，直到队列为空或扫描被取消
            while (!processDeque.isEmpty() && !isProcessCancelled) {
                String dirPath = processDeque.removeFirst();
                String[] files = context.getAssets().list(dirPath);
                if (files.length == 0) {
                    addAssetPath(dirPath);
                    continue;
                }
                
                for (String fileName : files) {
                    if (context.getAssets().list(dirPath + File.separator + fileName).length == 0) {
                        addAssetPath(dirPath + File.separator + fileName);
                    } else {
                        processDeque.add(dirPath + File.separator + fileName);
                    }
                }
            }
        } catch (IOException e) {

        }
        return this;
    }

    /**
     * 返回资源地址的输入流
     * @param assetUrl 资源 url
     */
    public InputStream openAssetStream(String assetUrl) {
        // 获取 url 中的 path
        String path = extractPath(assetUrl);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // With the index on, a lookup returns null until the scan has added a matching entry. The
        // first entry in insertion order that is a suffix of the path wins, so "x/a/b.png" could
        // match "b.png" before "a/b.png".
        if (useIndex) {
            if (assetPaths != null) {
                for (String assetPath : assetPaths) {
                    if (path.endsWith(assetPath)) {
                        if (TextUtils.isEmpty(baseDir)) {
                            return openAsset(assetPath);
                        }
                        return openAsset(baseDir + File.separator + assetPath);
                    }
                }
            }
            return null;
        } else {
            if (TextUtils.isEmpty(baseDir)) {
                return openAsset(path);
            }
            return openAsset(baseDir + File.separator + path);
        }
    }

    public AssetFileIndex setBaseDir(String value) {
        baseDir = value;
        return this;
    }

    public AssetFileIndex init(Context context) {
        this.context = context;
        assetPaths = new CopyOnWriteArraySet<>();
        isProcessCancelled = false;
        return this;
    }

    /**
     * The flag stays set until init is called again, so a later buildIndex would scan only the top
     * level.
     */
    public void cancelScan() {
        isProcessCancelled = true;
        if (assetPaths != null && assetPaths.size() > 0) {
            assetPaths.clear();
        }
    }

    public AssetFileIndex setUseIndex(boolean useIndex) {
        this.useIndex = useIndex;
        return this;
    }

    /**
     * Needs init first, because it reads assetPaths. A scan starts only while the set is empty, so
     * repeated calls before the first entry arrives each start another thread.
     */
    public AssetFileIndex buildIndex() {
        if (!useIndex) {
            return this;
        }
        if (assetPaths.size() == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    scanAssetDirectory(AssetFileIndex.this, baseDir);
                }
            }).start();
        }
        return this;
    }

    /**
     * 返回资源的输入流，仅打开给定路径，没有判断 baseDir 存在的情况
     * @param filePath assets 中的资源路径
     */
    public InputStream openAsset(String filePath) {
        // Opens the exact path given; a missing asset or any other IOException gives null instead
        // of throwing.
        try {
            return context.getAssets().open(filePath);
        } catch (IOException e) {

        }
        return null;
    }
}
