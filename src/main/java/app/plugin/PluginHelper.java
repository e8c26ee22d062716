/*
 * Bundles many unrelated helpers into one class, where the constructor that was used sets kind and
 * fills the untyped slots first, second and third for one role. The roles include ordering camera
 * output sizes and cropping for zoom, routing key events into a text field, handling event-channel
 * messages, fanning out window layouts, looking up fonts and drawables from a TypedArray, key and
 * parameter builders, and AES key storage with IV-prefixed encryption. Each instance method casts
 * the slots to the types its role expects, so it works only on an instance built by the matching
 * constructor. Some methods write slots that others read: applyZoomRatio stores the crop rectangle
 * that getStraightCropRegion returns, getFont caches a TypedValue, and setKeySize stores the key
 * size. The static size helpers work only on the lists passed to them.
 */
package app.plugin;

import adapters.Adapter;

import aspect.AreaComparator;
import aspect.AspectRatios;
import aspect.RatioComparator;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.util.Rational;
import android.util.Size;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import backends.BackendRegistry;

import bytes.ByteSequence;

import aessiv.SivKey;
import aessiv.SivParameters;
import aessiv.SivVariant;

import cache.TypefaceCache;

import callbacks.Callback;

import cameraadapter.MetadataAdapter;

import cameraconfig.BackendRegistryProvider;
import cameraconfig.CameraHandle;
import cameraconfig.CameraInfoSource;
import cameraconfig.ImageOutputOptions;
import cameraconfig.OptionKey;
import cameraconfig.Quirks;
import cameraconfig.SessionOptions;
import cameraconfig.UseCaseOptions;

import cameraids.CameraIdentifier;

import camerametadata.MetadataSource;

import camerapipe.CameraProperties;
import camerapipe.FrameConfig;
import camerapipe.OutputGraph;
import camerapipe.Priority;
import camerapipe.RequestControl;
import camerapipe.SessionConfigBuilder;
import camerapipe.SessionConfigResult;

import cameraquirks.QuirkChecker;

import camerasettings.CameraSettings;

import channels.EdgeCallback;
import channels.EventChannelInfo;
import channels.MessageCodec;
import channels.MessageHandler;
import channels.Messenger;
import channels.MethodCodec;
import channels.Reply;
import channels.ReplyAdapter;
import channels.StandardCodec;
import channels.StreamHandler;
import channels.StreamSink;

import compat.Flags;
import compat.Strings;

import coroutinecontext.EmptyContext;

import coroutines.Blocking;
import coroutines.Errors;
import coroutines.Job;

import dartmessaging.DartMessenger;
import dartmessaging.ReplySink;

import emptyvalues.Empty;

import encoderapi.ObjectEncoder;

import encoding.EncoderRegistry;

import executors.DirectExecutor;
import executors.HandlerFuture;
import executors.MainThreadExecutor;

import fontcompat.FamilyEntry;
import fontcompat.FontDelivery;
import fontcompat.FontXmlParser;
import fontcompat.ResourcesHelper;

import fragments.FragmentCallback;
import fragments.FragmentRecord;
import fragments.FragmentStore;

import futures.Completer;
import futures.CompleterFuture;
import futures.Resolver;

import helpers.CameraLog;
import helpers.Checks;
import helpers.MainExecutors;
import helpers.Sets;
import helpers.Threads;

import holders.Holder;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jsonencoding.FallbackEncoder;

import keychannels.KeyChannel;

import keyevents.ResponseCounter;

import lambdas.SuspendBlock;

import legacysizes.LegacySizeSelector;

import listenable.CallbackListener;
import listenable.FutureChain;
import listenable.FutureOps;

import mac.CipherMacKey;
import mac.CipherMacParameters;
import mac.HashMacKey;
import mac.HashMacParameters;
import mac.MacVariant;

import org.xmlpull.v1.XmlPullParserException;

import outputspecs.OutConfig;

import providers.ValueProvider;

import resolution.SizeSelector;
import resolution.SizeStrategy;

import resources.DrawableManager;
import resources.FontCallback;
import resources.StoreHandle;

import scheduling.StoreProvider;

import sessioncheck.SessionSupportChecker;

import sizes.SizeUtil;

import surfaceprocessing.DeferredSurface;
import surfaceprocessing.SurfaceEdge;
import surfaceprocessing.SurfaceProcessor;
import surfaceprocessing.SurfaceRequestCallable;

import tasks.ClientProvider;
import tasks.TaskHook;

import transforms.TransformationInfo;

import transport.DeliveryPriority;
import transport.Encoding;
import transport.PayloadTransformer;
import transport.TransportFactoryApi;

import transportruntime.DestinationContext;
import transportruntime.RuntimeCore;
import transportruntime.Transport;

import typefaces.TypefaceLoader;

import windowlayout.LayoutInfo;

import windowtracking.ListenerEntry;

/**
 * Each interface is implemented once for the whole class, so an interface method gives a
 * meaningful result only on an instance whose kind filled the slots that method casts.
 */
public class PluginHelper implements Resolver, SessionSupportChecker, MessageHandler, zoom.ZoomCompat, TransportFactoryApi,
        ValueProvider, EncoderRegistry {

    // Selects which of the roles below this instance plays; the meaning of first/second/third depends on it.
    public final int kind;
    /**
     * The three slots are untyped and may stay null; the chosen constructor decides which are set,
     * and every method casts them again on each use.
     */
    public Object first;
    public Object second;
    public Object third;

    /**
     * Only kinds 26 and 29 get role-specific slots here; any other kind leaves second and third
     * null and puts a ConcurrentLinkedQueue in first.
     */
    public PluginHelper(int kind) {
        this.kind = kind;
        switch (kind) {
            // Two class-keyed maps plus a fallback encoder; registerEncoder writes an encoder into
            // first and removes the same class from second.
            case 26:
                first = new HashMap<>();
                second = new HashMap<>();
                third = FallbackEncoder.INSTANCE;
                return;
            // first is a list, second a FragmentStore read by the dispatch…ModeChanged methods,
            // and third an AtomicInteger; the other objects built in this block are not stored in
            // any slot.
            case 29:
                {
                    first = new ArrayList<>();
                    second = new FragmentStore(0);
                    new ArrayList<>();
                    new Callback(this, 21);
                    third = new AtomicInteger();
                    Collections.synchronizedMap(new HashMap<>());
                    Collections.synchronizedMap(new HashMap<>());
                    Collections.synchronizedMap(new HashMap<>());
                    new ArrayList<>();
                    new Callback(this, 20);
                    new CopyOnWriteArrayList<>();
                    new FragmentCallback(this, 0);
                    new FragmentCallback(this, 1);
                    new TaskHook(5, this);
                    new TaskHook(6, this);
                    new ArrayDeque<>();
                    new androidx.lifecycle.PluginHelperTask(9, this);
                    return;
                }
            default:
                first = new ConcurrentLinkedQueue<>();
                return;
        }
    }

    /**
     * Returns 4:3 and 16:9 first, then one ratio for each new shape in input order. Because
     * Rational equality compares reduced fractions, 1920x1080 and 1280x720 give equal ratios and
     * add only one entry.
     */
    public static ArrayList collectAspectRatios(ArrayList sizes) {
        ArrayList ratios = new ArrayList<>();
        ratios.add(AspectRatios.RATIO_4_3);
        ratios.add(AspectRatios.RATIO_16_9);
        int count = sizes.size();
        int index = 0;
        outer: while (index < count) {
            Object item = sizes.get(index);
            index++;
            Size size = (Size) item;
            Rational ratio = new Rational(size.getWidth(), size.getHeight());
            // An exact match is skipped cheaply; otherwise the inner loop asks
            // AspectRatios.matches so that near-equal shapes also fold into an existing ratio.
            if (!ratios.contains(ratio)) {
                int ratioCount = ratios.size();
                int ratioIndex = 0;
                while (ratioIndex < ratioCount) {
                    Object known = ratios.get(ratioIndex);
                    ratioIndex++;
                    // Sizes that already match a collected ratio add no new ratio.
                    if (AspectRatios.matches((Rational) known, size)) {
                        continue outer;
                    }
                }
                ratios.add(ratio);
            }
        }
        return ratios;
    }

    /**
     * Values -1 and 0 select 4:3, and 1 selects 16:9; landscape picks the wide form (4:3 or 16:9)
     * and portrait its inverse. Any other value is logged and yields null, which callers treat as
     * no ratio.
     */
    public static Rational getTargetAspectRatio(int aspectRatio, boolean landscape) {
        if (aspectRatio != -1 && aspectRatio != 0) {
            if (aspectRatio != 1) {
                CameraLog.error("SupportedOutputSizesCollector", "Undefined target aspect ratio: " + aspectRatio);
                return null;
            }
            if (landscape) {
                return AspectRatios.RATIO_16_9;
            }
            return AspectRatios.RATIO_9_16;
        }
        if (landscape) {
            return AspectRatios.RATIO_4_3;
        }
        return AspectRatios.RATIO_3_4;
    }

    /**
     * Every collected ratio gets a key, even one with no matching size, so the 4:3 and 16:9 groups
     * can be empty lists. Within a group, sizes keep their input order.
     */
    public static HashMap groupSizesByAspectRatio(ArrayList sizes) {
        HashMap groups = new HashMap<>();
        ArrayList ratios = collectAspectRatios(sizes);
        int ratioCount = ratios.size();
        int index = 0;
        int ratioIndex = 0;
        while (ratioIndex < ratioCount) {
            Object item = ratios.get(ratioIndex);
            ratioIndex++;
            groups.put((Rational) item, new ArrayList<>());
        }
        int sizeCount = sizes.size();
        while (index < sizeCount) {
            Object item = sizes.get(index);
            index++;
            Size size = (Size) item;
            // The loop does not stop at the first match, so a size that matches several ratios is
            // added to each of those groups.
            for (Rational ratio : (Set<Rational>) groups.keySet()) {
                if (AspectRatios.matches(ratio, size)) {
                    ((List) groups.get(ratio)).add(size);
                }
            }
        }
        return groups;
    }

    /**
     * Reports whether the "FragmentManager" log tag is enabled at the given level.
     */
    public static boolean isLogLoggable(int level) {
        if (Log.isLoggable("FragmentManager", level)) {
            return true;
        }
        return false;
    }

    /**
     * Expects sizes ordered from largest to smallest area. It walks up from the end, gathering
     * sizes that fail to cover bound in both dimensions, and stops at the first size that covers
     * it. Example: [4000x3000, 1920x1080, 1280x720, 640x480] with bound 1280x720 gathers only
     * 640x480, leaving [1280x720, 1920x1080, 4000x3000], with 640x480 appended when keepAtEnd is
     * set.
     */
    public static void removeSizesLargerThan(List sizes, Size bound, boolean keepAtEnd) {
        ArrayList removed = new ArrayList<>();
        for (int i = sizes.size() - 1; i >= 0; i--) {
            Size size = (Size) sizes.get(i);
            if (size.getWidth() >= bound.getWidth() && size.getHeight() >= bound.getHeight()) {
                break;
            }
            // Inserting at index 0 keeps the gathered sizes in their original list order.
            removed.add(0, size);
        }
        sizes.removeAll(removed);
        // After the short tail is removed, reversing puts the smallest size that still covers the
        // bound first, followed by ever larger ones.
        Collections.reverse(sizes);
        if (keepAtEnd) {
            sizes.addAll(removed);
        }
    }

    /**
     * Walks forward from the largest size, gathering sizes that exceed bound in either dimension,
     * and stops at the first size within bound in both. Example: [4000x3000, 1920x1080, 1280x720,
     * 640x480] with bound 1280x720 gives [1280x720, 640x480], then [1920x1080, 4000x3000] when
     * keepAtEnd is set. Prepending reverses the gathered sizes, so the appended ones ascend.
     */
    public static void removeSizesSmallerThan(List sizes, Size bound, boolean keepAtEnd) {
        ArrayList removed = new ArrayList<>();
        for (int i = 0; i < sizes.size(); i++) {
            Size size = (Size) sizes.get(i);
            if (size.getWidth() <= bound.getWidth() && size.getHeight() <= bound.getHeight()) {
                break;
            }
            removed.add(0, size);
        }
        sizes.removeAll(removed);
        if (keepAtEnd) {
            sizes.addAll(removed);
        }
    }

    // Orders the candidate output sizes either by the legacy target settings or by the size selector.
    public ArrayList getSupportedOutputSizes(UseCaseOptions useCaseOptions) {
        // Runs on a kind 13 instance: first is the camera info, second the full-view ratio
        // (possibly null) and third the legacy selector, all set by the (CameraInfoSource, Size)
        // constructor.
        CameraInfoSource cameraInfo = (CameraInfoSource) first;
        ImageOutputOptions outputOptions = (ImageOutputOptions) useCaseOptions;
        List customOrdered = (List) outputOptions.retrieveOptionOrDefault(ImageOutputOptions.CUSTOM_ORDERED_RESOLUTIONS, null);
        ArrayList customSizes;
        if (customOrdered != null) {
            customSizes = new ArrayList<>(customOrdered);
        } else {
            customSizes = null;
        }
        // A caller-supplied order wins outright; it is copied and returned with no filtering or
        // sorting.
        if (customSizes != null) {
            return customSizes;
        }
        SizeSelector selector = (SizeSelector) outputOptions.retrieveOptionOrDefault(ImageOutputOptions.RESOLUTION_SELECTOR, null);
        List formatResolutions = (List) outputOptions.retrieveOptionOrDefault(ImageOutputOptions.SUPPORTED_RESOLUTIONS, null);
        int format = useCaseOptions.getInputFormat();
        Size[] formatSizes;
        // Looks for the first (format, sizes) pair whose format equals the use case's input
        // format; with no list or no matching pair, formatSizes ends up null.
        found: {
            notFound: {
                if (formatResolutions != null) {
                    Iterator iterator = formatResolutions.iterator();
                    Pair pair;
                    do {
                        if (!iterator.hasNext()) {
                            break notFound;
                        }
                        pair = (Pair) iterator.next();
                    } while (((Integer) pair.first).intValue() != format);
                    formatSizes = (Size[]) pair.second;
                    break found;
                }
            }
            formatSizes = null;
        }
        List formatSizeList;
        if (formatSizes == null) {
            formatSizeList = null;
        } else {
            formatSizeList = Arrays.asList(formatSizes);
        }
        // The camera's own resolution list for the format is used only when the options give none
        // for it.
        List sourceSizes = formatSizeList == null ? cameraInfo.getSupportedResolutions(format) : formatSizeList;
        ArrayList candidates = new ArrayList<>(sourceSizes);
        // Sorting with AreaComparator(true) puts the largest area first, as the legacy path relies
        // on when it reads index 0 as the largest size.
        Collections.sort(candidates, new AreaComparator(true));
        if (candidates.isEmpty()) {
            CameraLog.warn("SupportedOutputSizesCollector",
                    "The retrieved supported resolutions from camera info internal is empty. Format is " + format + ".");
        }
        int index = 0;
        // With no resolution selector, the legacy path filters by area, picks a target ratio and
        // orders sizes around the target size. An empty candidate list is returned at once, before
        // any option is read.
        if (selector == null) {
            LegacySizeSelector legacySelector = (LegacySizeSelector) third;
            if (candidates.isEmpty()) {
                return candidates;
            }
            ArrayList sorted = new ArrayList<>(candidates);
            Collections.sort(sorted, new AreaComparator(true));
            ArrayList filtered = new ArrayList<>();
            ImageOutputOptions legacyOptions = (ImageOutputOptions) useCaseOptions;
            Size maxSize = (Size) legacyOptions.retrieveOptionOrDefault(ImageOutputOptions.MAX_RESOLUTION, null);
            Size largest = (Size) sorted.get(0);
            // A configured maximum larger than the biggest candidate is clamped to that candidate.
            // Example: max 8000x6000 with a largest size of 4000x3000 makes maxSize 4000x3000.
            if (maxSize != null) {
                int largestArea = SizeUtil.area(largest);
                int width = maxSize.getWidth();
                if (largestArea < maxSize.getHeight() * width) {
                    maxSize = largest;
                }
            } else {
                maxSize = largest;
            }
            Size targetSize = legacySelector.getTargetSize(legacyOptions);
            // The minimum is VGA by default. It drops to zero when even the maximum is under VGA
            // area, so such cameras keep their sizes, and it drops to the target size when the
            // target's area is below VGA.
            Size minSize = SizeUtil.VGA_SIZE;
            int vgaArea = SizeUtil.area(minSize);
            if (SizeUtil.area(maxSize) < vgaArea) {
                minSize = SizeUtil.ZERO_SIZE;
            } else if (targetSize != null) {
                int width = targetSize.getWidth();
                if (targetSize.getHeight() * width < vgaArea) {
                    minSize = targetSize;
                }
            }
            int sortedCount = sorted.size();
            int sortedIndex = 0;
            // Keeps each distinct size whose area lies between the minimum and maximum areas
            // inclusive, in largest-first order.
            while (sortedIndex < sortedCount) {
                Object item = sorted.get(sortedIndex);
                sortedIndex++;
                Size size = (Size) item;
                if (SizeUtil.area(size) <= maxSize.getWidth() * maxSize.getHeight()) {
                    int width = size.getWidth();
                    if (size.getHeight() * width >= SizeUtil.area(minSize) && !filtered.contains(size)) {
                        filtered.add(size);
                    }
                }
            }
            // An empty result here means the min/max bounds excluded every size, so the method
            // fails rather than return nothing; the message lists both bounds and the sorted
            // input.
            if (filtered.isEmpty()) {
                throw new IllegalArgumentException("All supported output sizes are filtered out according to current resolution selection settings. \nminSize = "
                        + minSize + "\nmaxSize = " + maxSize + "\ninitial size list: " + sorted);
            }
            OptionKey aspectRatioKey = ImageOutputOptions.TARGET_ASPECT_RATIO;
            Rational targetRatio;
            // An explicit aspect-ratio option takes priority and is mapped through
            // getTargetAspectRatio with the selector's sensor orientation; that can still give
            // null for an unknown value.
            if (legacyOptions.containsOption(aspectRatioKey)) {
                targetRatio = getTargetAspectRatio((Integer) legacyOptions.retrieveOption(aspectRatioKey), legacySelector.sensorLandscape);
            } else {
                Size target = legacySelector.getTargetSize(legacyOptions);
                if (target != null) {
                    ArrayList ratios = collectAspectRatios(filtered);
                    int ratioCount = ratios.size();
                    int ratioIndex = 0;
                    // Picks the first collected ratio that matches the target size; if none
                    // matches, the target's own exact ratio is used. Example: a 1280x720 target
                    // matches the 16:9 entry.
                    do {
                        if (ratioIndex >= ratioCount) {
                            targetRatio = new Rational(target.getWidth(), target.getHeight());
                            break;
                        }
                        Object item = ratios.get(ratioIndex);
                        ratioIndex++;
                        targetRatio = (Rational) item;
                    } while (!AspectRatios.matches(targetRatio, target));
                } else {
                    targetRatio = null;
                }
            }
            // The default resolution stands in for the target only here, after the ratio has been
            // chosen, so it affects ordering but not the ratio.
            if (targetSize == null) {
                targetSize = (Size) legacyOptions.retrieveOptionOrDefault(ImageOutputOptions.DEFAULT_RESOLUTION, null);
            }
            ArrayList result = new ArrayList<>();
            // Without a ratio, all filtered sizes are kept in one list; a target size reorders
            // them so covering sizes come first, smallest first.
            if (targetRatio == null) {
                result.addAll(filtered);
                if (targetSize != null) {
                    removeSizesLargerThan(result, targetSize, true);
                    return result;
                }
            } else {
                // Each ratio group is reordered around the target size on its own, then groups are
                // concatenated in the order RatioComparator gives for the target ratio and
                // full-view ratio. A size in several groups appears once, at its first position.
                HashMap groups = groupSizesByAspectRatio(filtered);
                if (targetSize != null) {
                    for (Rational ratio : (Set<Rational>) groups.keySet()) {
                        removeSizesLargerThan((List) groups.get(ratio), targetSize, true);
                    }
                }
                ArrayList ratios = new ArrayList<>(groups.keySet());
                Collections.sort(ratios, new RatioComparator(targetRatio, legacySelector.fullViewRatio));
                int ratioCount = ratios.size();
                while (index < ratioCount) {
                    Object item = ratios.get(index);
                    index++;
                    for (Size size : (List<Size>) groups.get((Rational) item)) {
                        if (!result.contains(size)) {
                            result.add(size);
                        }
                    }
                }
            }
            return result;
        }
        // Selector path: sizes are grouped by ratio, groups are ordered by closeness to 4:3 or
        // 3:4, clipped by the maximum resolution, and then reshaped by the selector's size
        // strategy.
        Size maxResolution = (Size) useCaseOptions.retrieveOptionOrDefault(ImageOutputOptions.MAX_RESOLUTION, null);
        outputOptions.readIntOption(0);
        if (!(Boolean) useCaseOptions.retrieveOptionOrDefault(UseCaseOptions.RESOLUTION_FLAG, Boolean.FALSE)) {
            useCaseOptions.getInputFormat();
        }
        CameraLog.debug("SupportedOutputSizesCollector", "useCaseConfig = " + useCaseOptions + ", candidateSizes = " + candidates);
        SizeSelector sizeSelector = (SizeSelector) outputOptions.retrieveOption(ImageOutputOptions.RESOLUTION_SELECTOR);
        Rational fullViewRatio = (Rational) second;
        HashMap groups = groupSizesByAspectRatio(candidates);
        // A missing full-view ratio counts as landscape; otherwise the ratio is landscape when its
        // numerator is not below its denominator, for example 4:3.
        boolean landscape = fullViewRatio == null || fullViewRatio.getNumerator() >= fullViewRatio.getDenominator();
        Rational preferredRatio = getTargetAspectRatio(0, landscape);
        ArrayList ratios = new ArrayList<>(groups.keySet());
        Collections.sort(ratios, new RatioComparator(preferredRatio, fullViewRatio));
        // A LinkedHashMap keeps the sorted ratio order when the groups are later walked and
        // flattened.
        LinkedHashMap orderedGroups = new LinkedHashMap<>();
        int ratioCount = ratios.size();
        int ratioIndex = 0;
        while (ratioIndex < ratioCount) {
            Object item = ratios.get(ratioIndex);
            ratioIndex++;
            Rational ratio = (Rational) item;
            orderedGroups.put(ratio, (List) groups.get(ratio));
        }
        // Each group is trimmed in place to sizes whose area is at most the maximum's area; a
        // group can become empty.
        if (maxResolution != null) {
            Size zeroSize = SizeUtil.ZERO_SIZE;
            int width = maxResolution.getWidth();
            int maxArea = maxResolution.getHeight() * width;
            for (Rational ratio : (Set<Rational>) orderedGroups.keySet()) {
                List group = (List) orderedGroups.get(ratio);
                ArrayList kept = new ArrayList<>();
                for (Size size : (List<Size>) group) {
                    if (SizeUtil.area(size) <= maxArea) {
                        kept.add(size);
                    }
                }
                group.clear();
                group.addAll(kept);
            }
        }
        SizeStrategy sizeStrategy = sizeSelector.sizeStrategy;
        if (sizeStrategy != null) {
            for (Rational ratio : (Set<Rational>) orderedGroups.keySet()) {
                List group = (List) orderedGroups.get(ratio);
                if (group.isEmpty()) {
                    continue;
                }
                int fallbackRule = sizeStrategy.fallbackRule;
                // The highest-available strategy leaves the group in its area order, which is why
                // it is skipped before the bound size is read.
                if (sizeStrategy.equals(SizeStrategy.HIGHEST_AVAILABLE)) {
                    continue;
                }
                Size boundSize = sizeStrategy.boundSize;
                // Rule 1 and rule 2 call removeSizesLargerThan with and without keeping the rest;
                // rule 3 and rule 4 call removeSizesSmallerThan likewise. Any rule above 4 leaves
                // the group unchanged.
                if (fallbackRule != 0) {
                    if (fallbackRule != 1) {
                        if (fallbackRule != 2) {
                            if (fallbackRule != 3) {
                                if (fallbackRule != 4) {
                                    continue;
                                }
                                removeSizesSmallerThan(group, boundSize, false);
                                continue;
                            }
                            removeSizesSmallerThan(group, boundSize, true);
                            continue;
                        }
                        removeSizesLargerThan(group, boundSize, false);
                        continue;
                    }
                    removeSizesLargerThan(group, boundSize, true);
                    continue;
                }
                // Rule 0 keeps only the exact bound size, and only if the group contained it;
                // otherwise the group is emptied.
                boolean contains = group.contains(boundSize);
                group.clear();
                if (contains) {
                    group.add(boundSize);
                }
            }
        }
        // Groups are flattened in ratio order and duplicates are dropped, so a size shared by
        // several groups keeps its earliest place.
        ArrayList result = new ArrayList<>();
        Iterator iterator = orderedGroups.values().iterator();
        while (iterator.hasNext()) {
            for (Size size : (List<Size>) iterator.next()) {
                if (!result.contains(size)) {
                    result.add(size);
                }
            }
        }
        return result;
    }

    /**
     * first holds the set of accepted encodings; an unlisted encoding throws before any Transport
     * is built, and the new Transport shares the stored destination context and runtime core.
     */
    public Transport inject(Encoding encoding, PayloadTransformer transformer) {
        Set supported = (Set) first;
        if (!supported.contains(encoding)) {
            throw new IllegalArgumentException(String.format("%s is not supported byt this factory. Supported encodings are: %s.",
                    encoding, supported));
        }
        return new Transport((DestinationContext) second, encoding, transformer, (RuntimeCore) third);
    }

    // Hands the event to every responder; events that were redispatched by this manager are skipped.
    public boolean handleEvent(KeyEvent event) {
        // Kind 0 instance: first holds the two responders, second the set of events this manager
        // sent back through the view tree, and third the view delegate.
        KeyResponder[] responders = (KeyResponder[]) first;
        // Removing the event both detects a redispatch and tells dispatchKeyToInputConnection that
        // its redispatched event arrived. Returning false then lets the view hierarchy handle it
        // normally.
        boolean redispatched = ((HashSet) second).remove(event);
        int index = 0;
        if (redispatched) {
            return false;
        }
        if (responders.length > 0) {
            // One ResponseCounter per event is shared by every responder's tracker, and each
            // tracker starts as not done. The method returns true at once; the result does not
            // depend on what the responders do with their trackers.
            ResponseCounter counter = new ResponseCounter(this, event);
            int length = responders.length;
            for (; index < length; index++) {
                KeyResponder responder = responders[index];
                ResponseTracker tracker = new ResponseTracker();
                tracker.callback = counter;
                tracker.done = false;
                responder.handleEvent(event, tracker);
            }
            return true;
        }
        // With no responders, the event goes straight to the text field path.
        dispatchKeyToInputConnection(event);
        return true;
    }

    /**
     * Edits the focused text field directly when the input method is accepting text; otherwise, or
     * when the key is not handled, the event is sent back through the root view. A null view
     * delegate makes the call do nothing.
     */
    public void dispatchKeyToInputConnection(KeyEvent event) {
        HashSet redispatched = (HashSet) second;
        ViewDelegate viewDelegate = (ViewDelegate) third;
        if (viewDelegate != null) {
            EmbeddedView view = (EmbeddedView) viewDelegate;
            io.flutter.plugin.editing.TextInputPlugin textInput = view.textInput;
            boolean acceptingText = textInput.inputMethodManager.isAcceptingText();
            boolean handled = false;
            // Only key-down events are applied; key-up and other actions fall through to
            // redispatch.
            if (acceptingText) {
                io.flutter.plugin.editing.InputConnectionAdaptor connection = textInput.inputConnection;
                if (connection != null) {
                    SpannableStringBuilder editable = connection.editable;
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                            // Arrow keys move the caret, and a held Shift extends the selection
                            // instead of collapsing it.
                            handled = connection.handleHorizontalMovement(true, event.isShiftPressed());
                        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            handled = connection.handleHorizontalMovement(false, event.isShiftPressed());
                        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                            handled = connection.handleVerticalMovement(true, event.isShiftPressed());
                        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                            handled = connection.handleVerticalMovement(false, event.isShiftPressed());
                        } else {
                            EditorInfo editorInfo;
                            // Enter on a single-line field runs the editor action instead of inserting text.
                            if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER)
                                    && ((editorInfo = connection.editorInfo).inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) {
                                // Masking imeOptions with IME_MASK_ACTION drops the flag bits,
                                // leaving only the action code passed to performEditorAction.
                                connection.performEditorAction(editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION);
                                handled = true;
                            } else {
                                int selectionStart = Selection.getSelectionStart(editable);
                                int selectionEnd = Selection.getSelectionEnd(editable);
                                int unicodeChar = event.getUnicodeChar();
                                // Typing requires a valid selection and a key that produces a
                                // character. The selection is replaced and the caret placed after
                                // the new character. Example: "abcdefg" with selection 5..2 and
                                // key 'x' deletes 2..5 to get "abfg", inserts at 2 to get "abxfg",
                                // and sets the caret to 3.
                                if (selectionStart >= 0 && selectionEnd >= 0 && unicodeChar != 0) {
                                    int min = Math.min(selectionStart, selectionEnd);
                                    int max = Math.max(selectionStart, selectionEnd);
                                    // The delete, insert and selection change are bracketed in one
                                    // batch edit so the change is reported as a single edit.
                                    connection.beginBatchEdit();
                                    if (min != max) {
                                        editable.delete(min, max);
                                    }
                                    editable.insert(min, String.valueOf((char) unicodeChar));
                                    int cursor = min + 1;
                                    connection.setSelection(cursor, cursor);
                                    connection.endBatchEdit();
                                    handled = true;
                                }
                            }
                        }
                    }
                }
            }
            // The event is marked before it is redispatched so that handleEvent, if it sees the
            // event again, removes the mark and returns false instead of routing it back here.
            if (!handled) {
                redispatched.add(event);
                view.getRootView().dispatchKeyEvent(event);
                // A mark still present after dispatch means the event never came back through
                // handleEvent, so something earlier in the view tree consumed it.
                if (redispatched.remove(event)) {
                    Log.w("KeyboardManager", "A redispatched key event was consumed before reaching KeyboardManager");
                }
            }
        }
    }

    /**
     * Kind 9 instance: second is the lock, third the last layout per activity and first the
     * tracker whose registry holds the listeners.
     */
    public void onLayoutChanged(Activity activity, LayoutInfo info) {
        WeakHashMap lastInfos = (WeakHashMap) third;
        ReentrantLock lock = (ReentrantLock) second;
        lock.lock();
        try {
            // A layout equal to the last one recorded for the activity is dropped, so listeners
            // hear only changes. The check and the store happen under one lock so two threads
            // cannot both pass with the same layout.
            if (info.equals(lastInfos.get(activity))) {
                return;
            }
            lastInfos.put(activity, info);
        } finally {
            lock.unlock();
        }
        // Listeners are called after the lock is released, and only those registered for this
        // activity; each entry also records the layout it was given.
        for (ListenerEntry entry : ((androidx.lifecycle.WindowLayoutTracker) first).listenerRegistry.listeners) {
            if (!entry.activity.equals(activity)) {
                continue;
            }
            entry.lastInfo = info;
            entry.consumer.accept(info);
        }
    }

    /**
     * Releases the TypedArray in second; getDrawable and getFont read that array, so they must not
     * be called after this.
     */
    public void recycle() {
        ((TypedArray) second).recycle();
    }

    /**
     * Kind 18 channel: the message is encoded with the codec in third and sent on the channel name
     * in second; a null callback sends with no reply handler.
     */
    public void send(Serializable message, Reply callback) {
        ((Messenger) first).send((String) second, ((MessageCodec) third).encodeMessage(message),
                callback == null ? null : new ReplyAdapter(0, this, callback));
    }

    /**
     * Accepts only 16 or 32 bytes and reports the rejected size in bits. Example: 24 gives
     * "Invalid key size 192". The accepted size is stored in first.
     */
    public void setKeySize(int size) throws InvalidAlgorithmParameterException {
        if (size != 16 && size != 32) {
            throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 128-bit and 256-bit AES keys are supported",
                    Integer.valueOf(size * 8)));
        }
        first = size;
    }

    /**
     * Kind 12 instance: third holds the sensor active-array rectangle read by the
     * (CameraProperties) constructor. The crop computed here is kept in second.
     */
    @Override
    public Job applyZoomRatio(float zoomRatio, RequestControl control) {
        Rect sensorRect = (Rect) third;
        // The test holds only for zero and the smallest float magnitude, so a zero ratio becomes
        // 1.0 before it is used as a divisor.
        if (Math.abs(zoomRatio) < Math.ulp(Math.abs(zoomRatio)) * 2.0) {
            if (CameraLog.isLoggable()) {
                Log.w("CXCP", "ZoomCompat: Invalid zoom ratio of 0.0f passed in, defaulting to 1.0f");
            }
            zoomRatio = 1.0F;
        }
        // The crop keeps the sensor's shape and is centred. Example: 4000x3000 at zoom 2 gives a
        // 2000x1500 crop at left 1000 and top 750, i.e. Rect(1000, 750, 3000, 2250).
        float cropWidth = sensorRect.width() / zoomRatio;
        float cropHeight = sensorRect.height() / zoomRatio;
        float left = (sensorRect.width() - cropWidth) / 2.0F;
        float top = (sensorRect.height() - cropHeight) / 2.0F;
        // The crop is stored before the request is sent so getStraightCropRegion reports it right
        // away.
        Rect cropRect = (Rect) (second = new Rect((int) left, (int) top, (int) (left + cropWidth), (int) (top + cropHeight)));
        Map parameters = Collections.singletonMap(CaptureRequest.SCALER_CROP_REGION, cropRect);
        return RequestControl.setParameters(control, parameters);
    }

    /**
     * Checks a session configuration by building it with fresh graph, frame and flag objects for
     * this camera, then running the check block to get a Boolean.
     */
    @Override
    public boolean isSupported(SessionOptions sessionOptions) {
        OutputGraph graph = new OutputGraph();
        FrameConfig frameConfig = new FrameConfig();
        MetadataSource metadata = (MetadataSource) first;
        String cameraId = ((MetadataAdapter) metadata).cameraId;
        CameraIdentifier identifier = new CameraIdentifier(cameraId, 0);
        CameraSettings settings = (CameraSettings) third;
        Flags flags = new Flags();
        Quirks quirks = settings.getQuirks();
        QuirkChecker quirkChecker = new QuirkChecker(quirks);
        // The camera id comes from the metadata adapter in first, and the quirks come from the
        // settings in third.
        SessionConfigResult configResult = new SessionConfigBuilder(graph, frameConfig, identifier, settings, flags, quirkChecker,
                metadata, null, null).build(0, sessionOptions, true, null, null, Empty.INSTANCE, Empty.INSTANCE);
        SuspendBlock block = new SuspendBlock(this, configResult, null, 1);
        // The block's result is cast to Boolean, so it must yield a non-null Boolean.
        return (Boolean) Blocking.run(EmptyContext.INSTANCE, block);
    }

    /**
     * Builder for an AES-SIV key: first holds the parameters, second the key bytes and third the
     * optional Integer id. Failures are reported through Errors or Failures; null is returned only
     * if those calls return.
     */
    public SivKey buildSivKey() {
        SivParameters parameters = (SivParameters) first;
        if (parameters != null) {
            Holder keyMaterial = (Holder) second;
            if (keyMaterial != null) {
                // The key material must have exactly the byte count the parameters declare.
                if (parameters.keySizeBytes == ((ByteSequence) keyMaterial.value).data.length) {
                    SivVariant variant = parameters.variant;
                    SivVariant noPrefix = SivVariant.NO_PREFIX;
                    // A prefixed variant needs an id and the no-prefix variant must have none; the
                    // later check rejects an id given with no-prefix parameters.
                    if (variant != noPrefix && third == null) {
                        Errors.invalidArgument("Cannot create key without ID requirement with parameters with ID requirement");
                        return null;
                    }
                    if (variant != noPrefix || third == null) {
                        ByteSequence outputPrefix;
                        if (variant == noPrefix) {
                            outputPrefix = ByteSequence.copyFrom(new byte[0]);
                        } else if (variant == SivVariant.CRUNCHY) {
                            // Prefixed variants get a 5-byte prefix of one marker byte followed by
                            // the id in big-endian order. The marker is 0 for CRUNCHY and 1 for
                            // TINK. Example: id 0x01020304 with CRUNCHY gives 00 01 02 03 04.
                            outputPrefix = ByteSequence.copyFrom(ByteBuffer.allocate(5).put((byte) 0).putInt(((Integer) third).intValue()).array());
                        } else {
                            if (variant != SivVariant.TINK) {
                                androidx.lifecycle.Failures.illegalState("Unknown AesSivParameters.Variant: ", parameters.variant);
                                return null;
                            }
                            outputPrefix = ByteSequence.copyFrom(ByteBuffer.allocate(5).put((byte) 1).putInt(((Integer) third).intValue()).array());
                        }
                        return new SivKey(parameters, outputPrefix);
                    }
                    Errors.invalidArgument("Cannot create key with ID requirement with parameters without ID requirement");
                    return null;
                }
                Errors.invalidArgument("Key size mismatch");
                return null;
            }
        }
        androidx.lifecycle.Failures.illegalState("Cannot build without parameters and/or key material");
        return null;
    }

    /**
     * Same checks and prefix layout as buildSivKey, with every failure reported through
     * Errors.invalidArgument except an unknown variant, which goes through Failures.illegalState.
     */
    public CipherMacKey buildCmacKey() {
        CipherMacParameters parameters = (CipherMacParameters) first;
        if (parameters != null) {
            Holder keyMaterial = (Holder) second;
            if (keyMaterial != null) {
                if (parameters.keySizeBytes == ((ByteSequence) keyMaterial.value).data.length) {
                    MacVariant variant = parameters.variant;
                    MacVariant noPrefix = MacVariant.CMAC_NO_PREFIX;
                    if (variant != noPrefix && third == null) {
                        Errors.invalidArgument("Cannot create key without ID requirement with parameters with ID requirement");
                        return null;
                    }
                    if (variant != noPrefix || third == null) {
                        ByteSequence outputPrefix;
                        if (variant == noPrefix) {
                            outputPrefix = ByteSequence.copyFrom(new byte[0]);
                        } else if (variant != MacVariant.CMAC_CRUNCHY && variant != MacVariant.CMAC_LEGACY) {
                            if (variant != MacVariant.CMAC_TINK) {
                                androidx.lifecycle.Failures.illegalState("Unknown AesCmacParametersParameters.Variant: ", parameters.variant);
                                return null;
                            }
                            outputPrefix = ByteSequence.copyFrom(ByteBuffer.allocate(5).put((byte) 1).putInt(((Integer) third).intValue()).array());
                        } else {
                            outputPrefix = ByteSequence.copyFrom(ByteBuffer.allocate(5).put((byte) 0).putInt(((Integer) third).intValue()).array());
                        }
                        return new CipherMacKey(parameters, outputPrefix);
                    }
                    Errors.invalidArgument("Cannot create key with ID requirement with parameters without ID requirement");
                    return null;
                }
                Errors.invalidArgument("Key size mismatch");
                return null;
            }
        }
        Errors.invalidArgument("Cannot build without parameters and/or key material");
        return null;
    }

    /**
     * Reads the maximum digital zoom from the camera metadata; a missing key gives 1.0.
     */
    @Override
    public float getMaxZoomRatio() {
        MetadataSource metadata = ((CameraProperties) first).metadata;
        CameraCharacteristics.Key<Float> key = CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM;
        Object fallback = 1.0F;
        MetadataAdapter adapter = (MetadataAdapter) metadata;
        Object value = adapter.get(key);
        Float maxZoom = (Float) (value != null ? value : fallback);
        float floatValue = maxZoom;
        // Same zero test as applyZoomRatio: a reported maximum of zero is replaced by 1.0 so
        // callers never see a zero limit.
        if (Math.abs(floatValue) < Math.ulp(Math.abs(floatValue)) * 2.0) {
            if (CameraLog.isLoggable()) {
                Log.w("CXCP", "Invalid max zoom ratio of " + maxZoom + " detected, defaulting to 1.0f");
            }
            return 1.0F;
        }
        return maxZoom;
    }

    /**
     * Reads key size, tag size and variant from the three slots and reports the first one missing,
     * in that order.
     */
    public CipherMacParameters buildCmacParameters() {
        Integer keySize = (Integer) first;
        if (keySize != null) {
            if (second != null) {
                if (third != null) {
                    return new CipherMacParameters(keySize, (Integer) second, (MacVariant) third);
                }
                Errors.invalidArgument("variant not set");
            } else {
                Errors.invalidArgument("tag size not set");
            }
        } else {
            Errors.invalidArgument("key size not set");
        }
        return null;
    }

    /**
     * Same flow as buildCmacKey for HMAC parameters: exact key length, id present only for
     * prefixed variants, and the marker byte 0 for CRUNCHY and LEGACY or 1 for TINK before the
     * big-endian id.
     */
    public HashMacKey buildHmacKey() {
        HashMacParameters parameters = (HashMacParameters) first;
        if (parameters != null) {
            Holder keyMaterial = (Holder) second;
            if (keyMaterial != null) {
                if (parameters.keySizeBytes == ((ByteSequence) keyMaterial.value).data.length) {
                    MacVariant variant = parameters.variant;
                    MacVariant noPrefix = MacVariant.HMAC_NO_PREFIX;
                    if (variant != noPrefix && third == null) {
                        Errors.invalidArgument("Cannot create key without ID requirement with parameters with ID requirement");
                        return null;
                    }
                    if (variant != noPrefix || third == null) {
                        ByteSequence outputPrefix;
                        if (variant == noPrefix) {
                            outputPrefix = ByteSequence.copyFrom(new byte[0]);
                        } else if (variant != MacVariant.HMAC_CRUNCHY && variant != MacVariant.HMAC_LEGACY) {
                            if (variant != MacVariant.HMAC_TINK) {
                                androidx.lifecycle.Failures.illegalState("Unknown HmacParameters.Variant: ", parameters.variant);
                                return null;
                            }
                            outputPrefix = ByteSequence.copyFrom(ByteBuffer.allocate(5).put((byte) 1).putInt(((Integer) third).intValue()).array());
                        } else {
                            outputPrefix = ByteSequence.copyFrom(ByteBuffer.allocate(5).put((byte) 0).putInt(((Integer) third).intValue()).array());
                        }
                        return new HashMacKey(parameters, outputPrefix);
                    }
                    Errors.invalidArgument("Cannot create key with ID requirement with parameters without ID requirement");
                    return null;
                }
                Errors.invalidArgument("Key size mismatch");
                return null;
            }
        }
        Errors.invalidArgument("Cannot build without parameters and/or key material");
        return null;
    }

    /**
     * Each call resolves the three providers again and returns a new RuntimeCore, so instances are
     * not shared between calls.
     */
    @Override
    public Object get() {
        Callback primaryCallback = new Callback(29);
        Callback secondaryCallback = new Callback(28);
        BackendRegistry registry = (BackendRegistry) ((BackendRegistryProvider) first).get();
        StoreHandle store = (StoreHandle) ((StoreProvider) second).get();
        ClientProvider client = (ClientProvider) ((ClientProvider) third).get();
        return new RuntimeCore(primaryCallback, secondaryCallback, registry, store, client);
    }

    /**
     * Backend name and priority are required, while the extras in second may be null. With both
     * missing, the message reads "Missing required properties: backendName priority".
     */
    public DestinationContext buildContext() {
        String missing;
        if (first == null) {
            missing = " backendName";
        } else {
            missing = "";
        }
        if (third == null) {
            missing = missing.concat(" priority");
        }
        if (missing.isEmpty()) {
            return new DestinationContext((String) first, (byte[]) second, (DeliveryPriority) third);
        }
        Errors.invalidState("Missing required properties:".concat(missing));
        return null;
    }

    /**
     * Clears the crop region at default priority; second still holds the last crop, so
     * getStraightCropRegion keeps returning it afterwards.
     */
    @Override
    public Job resetZoom(RequestControl control) {
        return control.unsetParameters(Sets.setOf(CaptureRequest.SCALER_CROP_REGION), Priority.DEFAULT);
    }

    /**
     * Kind 21 instance: links one output edge to the processor's input edge, using the output
     * config's crop, rotation, mirroring and format.
     */
    public void linkOutputEdge(SurfaceEdge inputEdge, Map.Entry entry) {
        SurfaceEdge outputEdge = (SurfaceEdge) entry.getValue();
        CameraLog.debug("SurfaceProcessorNode", "     -> outputEdge = " + outputEdge);
        Size inputSize = inputEdge.streamSpec.resolution;
        Rect cropRect = ((OutConfig) entry.getKey()).cropRect;
        // The camera in second is passed to the transformation only when the input edge carries a
        // camera transform; otherwise it is null.
        CameraHandle camera = inputEdge.hasCameraTransform ? (CameraHandle) second : null;
        int rotationDegrees = ((OutConfig) entry.getKey()).rotationDegrees;
        boolean mirroring = ((OutConfig) entry.getKey()).mirroring;
        TransformationInfo transformation = new TransformationInfo(inputSize, cropRect, camera, rotationDegrees, mirroring);
        int format = ((OutConfig) entry.getKey()).format;
        // This must run on the main thread, on an open edge that has not been linked yet.
        Threads.checkMainThread();
        outputEdge.checkNotClosed();
        Checks.checkState("Consumer can only be linked once.", !outputEdge.consumerLinked);
        // The flag is set before the asynchronous surface request starts, so a second call fails
        // even while the first request is pending.
        outputEdge.consumerLinked = true;
        DeferredSurface surface = outputEdge.deferrableSurface;
        // The surface request is created once the deferred surface resolves, and its outcome is
        // passed to an EdgeCallback; both steps use the direct executor.
        FutureChain future = FutureOps.transformAsync(surface.getSurfaceFuture(),
                new SurfaceRequestCallable(outputEdge, surface, format, transformation, null), MainExecutors.directExecutor());
        EdgeCallback callback = new EdgeCallback(3, this, outputEdge);
        DirectExecutor executor = MainExecutors.directExecutor();
        future.addListener(new CallbackListener(0, future, callback), executor);
    }

    /**
     * Kind 19 instance: first is the stream handler, second the current sink (null when no stream
     * is open) and third the channel's name and codec. Each call sends exactly one reply.
     */
    @Override
    public void onMessage(ByteBuffer message, ReplySink reply) {
        AtomicReference activeSink = (AtomicReference) second;
        StreamHandler handler = (StreamHandler) first;
        EventChannelInfo channel = (EventChannelInfo) third;
        String name = channel.name;
        MethodCodec codec = channel.codec;
        String method = (String) codec.decodeMethodCall(message).method;
        if (method.equals("listen")) {
            StreamSink sink = new StreamSink(this);
            // A new listen replaces any open stream. The old one is cancelled first, and an error
            // from that cancel is only logged so the new listen still goes ahead.
            if (activeSink.getAndSet(sink) != null) {
                try {
                    handler.onCancel();
                } catch (RuntimeException e) {
                    Log.e("EventChannel#" + name, "Failed to close existing event stream", e);
                }
            }
            // If onListen throws, the sink is cleared so a later cancel reports no active stream,
            // and the caller gets an error envelope with the exception message.
            try {
                handler.onListen(sink);
                reply.reply(codec.encodeSuccessEnvelope(null));
            } catch (RuntimeException e) {
                activeSink.set(null);
                Log.e("EventChannel#" + name, "Failed to open event stream", e);
                reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        } else {
            // Any method other than listen or cancel gets a null reply.
            if (!method.equals("cancel")) {
                reply.reply(null);
                return;
            }
            // getAndSet makes clearing the sink and testing for an open stream one step, so two
            // cancels cannot both call onCancel.
            if (activeSink.getAndSet(null) != null) {
                try {
                    handler.onCancel();
                    reply.reply(codec.encodeSuccessEnvelope(null));
                } catch (RuntimeException e) {
                    Log.e("EventChannel#" + name, "Failed to close event stream", e);
                    reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                }
            } else {
                reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
            }
        }
    }

    /**
     * Kind 17 instance: the deque in first is guarded by the lock object in second.
     * ArrayDeque.removeLast throws NoSuchElementException when the deque is empty.
     */
    public Object takeLast() {
        synchronized (second) {
            return ((ArrayDeque) first).removeLast();
        }
    }

    /**
     * Returns the crop last set by applyZoomRatio, or the full active array when no zoom has been
     * applied.
     */
    @Override
    public Rect getStraightCropRegion() {
        Rect cropRect = (Rect) second;
        return cropRect == null ? (Rect) third : cropRect;
    }

    /**
     * Kind 11 instance: stores the completer in the future held in third and, when the completer
     * exposes a cancellation future, adds a listener that runs on the main executor. The returned
     * string is only a label built from the callable.
     */
    @Override
    public Object scheduleTask(Completer completer) {
        androidx.lifecycle.PluginHelperTask cancelListener = new androidx.lifecycle.PluginHelperTask(5, this);
        MainThreadExecutor executor = MainExecutors.mainExecutor();
        CompleterFuture cancellation = completer.cancellationFuture;
        if (cancellation != null) {
            cancellation.addListener(cancelListener, executor);
        }
        ((HandlerFuture) third).completerRef.set(completer);
        return "HandlerScheduledFuture-" + ((Callable) second).toString();
    }

    /**
     * Only a true argument reaches the fragments, and each non-null active fragment's child
     * manager gets true; with false, nothing is dispatched.
     */
    public void dispatchWindowModeChanged(boolean enabled) {
        for (FragmentRecord record : (List<FragmentRecord>) ((FragmentStore) second).getActiveFragments()) {
            if (record != null && enabled) {
                record.childManager.dispatchWindowModeChanged(true);
            }
        }
    }

    /**
     * Same rule as dispatchWindowModeChanged: only a true argument is forwarded, to each non-null
     * active fragment.
     */
    public void dispatchOverlayModeChanged(boolean enabled) {
        for (FragmentRecord record : (List<FragmentRecord>) ((FragmentStore) second).getActiveFragments()) {
            if (record != null && enabled) {
                record.childManager.dispatchOverlayModeChanged(true);
            }
        }
    }

    /**
     * Digital zoom never goes below 1.0, matching the zero replacement in applyZoomRatio.
     */
    @Override
    public float getMinZoomRatio() {
        return 1.0F;
    }

    /**
     * Kind 15 instance: forwards the action to the FlutterJNI held in second.
     */
    public void dispatchSemanticsAction(int nodeId, io.flutter.view.AccessibilityBridge.Action action) {
        ((FlutterJNI) second).dispatchSemanticsAction(nodeId, action);
    }

    /**
     * Registering a class stores its encoder in first and removes that class from second, so one
     * registration replaces whatever the other map held for it; returning this allows chained
     * calls.
     */
    @Override
    public EncoderRegistry registerEncoder(Class type, ObjectEncoder encoder) {
        ((HashMap) first).put(type, encoder);
        ((HashMap) second).remove(type);
        return this;
    }

    /**
     * Same as dispatchSemanticsAction but also passes the action's arguments.
     */
    public void dispatchSemanticsActionWithArgs(int nodeId, io.flutter.view.AccessibilityBridge.Action action, Serializable args) {
        ((FlutterJNI) second).dispatchSemanticsAction(nodeId, action, args);
    }

    // Output layout: IV followed by the cipher text.
    public byte[] encryptWithIv(byte[] input) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException {
        // A fresh random IV is drawn on every call, and the shared cipher is re-initialised in
        // encrypt mode each time. Output is the 16-byte IV, then the cipher text. For example,
        // 20 input bytes pad to 32 cipher bytes, giving 48 bytes in total.
        int ivLength = getIvLength();
        byte[] iv = new byte[ivLength];
        ((SecureRandom) second).nextBytes(iv);
        AlgorithmParameterSpec ivSpec = createIvSpec(iv);
        Cipher cipher = (Cipher) first;
        cipher.init(Cipher.ENCRYPT_MODE, (Key) third, ivSpec);
        byte[] cipherText = cipher.doFinal(input);
        byte[] result = new byte[cipherText.length + ivLength];
        System.arraycopy(iv, 0, result, 0, ivLength);
        System.arraycopy(cipherText, 0, result, ivLength, cipherText.length);
        return result;
    }

    /**
     * Kind 29 instances print as a FragmentManager tag with their identity hash; every other kind
     * uses Object's format.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 29:
                return new StringBuilder(128).append("FragmentManager{")
                        .append(Integer.toHexString(System.identityHashCode(this))).append(" in ").append("null")
                        .append("}}").toString();
            default:
                return super.toString();
        }
    }

    /**
     * Name of the preferences entry that holds the wrapped AES key; reading and writing must use
     * the same constant or a stored key will not be found.
     */
    public String getPreferenceKey() {
        return "VGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK";
    }

    /**
     * CBC mode needs an IV of one AES block, which getIvLength supplies as 16 bytes.
     */
    public Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance("AES/CBC/PKCS7Padding");
    }

    /**
     * Kind 5 instance: a non-zero resource id is loaded through DrawableManager with the context
     * in first; otherwise the TypedArray's own drawable is returned.
     */
    public Drawable getDrawable(int index) {
        TypedArray array = (TypedArray) second;
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                Context context = (Context) first;
                return DrawableManager.get().getDrawable(context, resourceId);
            }
        }
        return array.getDrawable(index);
    }

    /**
     * Resolves a font attribute to a Typeface. Returns null when the attribute has no resource id
     * or the context is restricted, and the callback is not called in either case. On success the
     * callback is posted to the main thread and the typeface is also returned.
     */
    public Typeface getFont(int index, int style, FontCallback callback) {
        int resourceId = ((TypedArray) second).getResourceId(index, 0);
        Typeface typeface = null;
        if (resourceId != 0) {
            // The TypedValue is created once and kept in third for later calls.
            if (third == null) {
                third = new TypedValue();
            }
            Context context = (Context) first;
            TypedValue value = (TypedValue) third;
            ThreadLocal typedValueCache = ResourcesHelper.TYPED_VALUE;
            if (!context.isRestricted()) {
                Resources resources = context.getResources();
                resources.getValue(resourceId, value, true);
                CharSequence string = value.string;
                // A font resource must resolve to a file path string; anything else throws
                // NotFoundException naming the resource.
                if (string == null) {
                    throw new Resources.NotFoundException("Resource \"" + resources.getResourceName(resourceId) + "\" ("
                            + Integer.toHexString(resourceId) + ") is not a Font: " + value);
                }
                String path = string.toString();
                // Only paths under res/ are loaded; any other path fails through the callback and
                // returns null.
                if (!path.startsWith("res/")) {
                    callback.onFailed();
                } else {
                    int assetCookie = value.assetCookie;
                    TypefaceCache cache = TypefaceLoader.CACHE;
                    // The cache key combines the resources, id, path, asset cookie and style, so
                    // the same font in another style is loaded and cached separately.
                    Typeface cached = (Typeface) cache.get(TypefaceLoader.createCacheKey(resources, resourceId, path, assetCookie, style));
                    if (cached != null) {
                        new Handler(Looper.getMainLooper()).post(new FontDelivery(0, callback, cached));
                        typeface = cached;
                    } else {
                        try {
                            // An XML path is parsed as a font family, and the family loader then
                            // produces the result and calls the callback.
                            if (path.toLowerCase().endsWith(".xml")) {
                                FamilyEntry family = FontXmlParser.parse(resources.getXml(resourceId), resources);
                                if (family == null) {
                                    Log.e("ResourcesCompat", "Failed to find font-family tag");
                                    callback.onFailed();
                                    return typeface;
                                }
                                return TypefaceLoader.createFromFamily(context, family, resources, resourceId, path, value.assetCookie, style, callback);
                            }
                            int fileAssetCookie = value.assetCookie;
                            // A plain font file is loaded directly and cached only when loading
                            // succeeds.
                            Typeface loaded = TypefaceLoader.IMPL.createFromResourcesFontFile(context, resources, resourceId, path, style);
                            if (loaded != null) {
                                cache.put(TypefaceLoader.createCacheKey(resources, resourceId, path, fileAssetCookie, style), loaded);
                            }
                            if (loaded != null) {
                                new Handler(Looper.getMainLooper()).post(new FontDelivery(0, callback, loaded));
                            } else {
                                callback.onFailed();
                            }
                            return loaded;
                        } catch (XmlPullParserException e) {
                            Log.e("ResourcesCompat", "Failed to parse xml resource ".concat(path), e);
                        } catch (IOException e) {
                            Log.e("ResourcesCompat", "Failed to read xml resource ".concat(path), e);
                        }
                        // Reached only after a parse or read error, so the caller gets a failure
                        // callback and a null result.
                        callback.onFailed();
                    }
                }
                return typeface;
            }
        }
        return null;
    }

    /**
     * 16 bytes is the AES block size required for the CBC IV.
     */
    public int getIvLength() {
        return 16;
    }

    public AlgorithmParameterSpec createIvSpec(byte[] iv) {
        return new IvParameterSpec(iv);
    }

    /**
     * Stores the three slots as given, with no checks; used for roles such as the kind 18 channel.
     */
    public PluginHelper(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    // Loads the wrapped AES key from preferences, or creates a new one and stores it wrapped with the key store's public key.
    public PluginHelper(Context context, Adapter keyCipher) throws Exception {
        // The SecureRandom in second supplies both the AES key and each IV in encryptWithIv.
        kind = 1;
        second = new SecureRandom();
        String preferenceKey = getPreferenceKey();
        SharedPreferences preferences = context.getSharedPreferences("FlutterSecureKeyStorage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String wrappedKey = preferences.getString(preferenceKey, null);
        first = createCipher();
        // When a stored key exists and unwraps, the constructor returns with that key in third and
        // writes nothing.
        if (wrappedKey != null) {
            try {
                third = keyCipher.unwrapKey(Base64.decode(wrappedKey, Base64.DEFAULT));
                return;
            } catch (Exception e) {
                // A failed unwrap is only logged; control falls through to create a new key, which
                // replaces the stored entry.
                Log.e("StorageCipher18Impl", "unwrap key failed", e);
            }
        }
        // 16 random bytes make an AES-128 key.
        byte[] keyBytes = new byte[16];
        ((SecureRandom) second).nextBytes(keyBytes);
        SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
        third = secretKey;
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        String alias = keyCipher.alias;
        Certificate certificate = keyStore.getCertificate(alias);
        // The alias must already have a certificate and public key in the platform key store;
        // otherwise the constructor throws, after third has already been set to the new key.
        if (certificate == null) {
            throw new Exception(Strings.concat("No certificate found under alias: ", alias));
        }
        PublicKey publicKey = certificate.getPublicKey();
        if (publicKey == null) {
            throw new Exception(Strings.concat("No key found under alias: ", alias));
        }
        Cipher cipher = keyCipher.getCipher();
        // The AES key is wrapped with the key store's public key and stored
        // as default Base64. Only the matching private key can unwrap it on the next start.
        cipher.init(Cipher.WRAP_MODE, publicKey, keyCipher.getAlgorithmSpec());
        editor.putString(preferenceKey, Base64.encodeToString(cipher.wrap(secretKey), Base64.DEFAULT));
        // apply writes the preference asynchronously, so the call does not wait for the write to
        // finish.
        editor.apply();
    }

    /**
     * Null arguments fall back to "libapp.so" for the library and "flutter_assets" for the assets
     * path.
     */
    public PluginHelper(String libraryName, String assetsPath, String extra) {
        kind = 10;
        first = libraryName == null ? "libapp.so" : libraryName;
        second = assetsPath == null ? "flutter_assets" : assetsPath;
        third = extra;
    }

    /**
     * The deque starts with room for 3 entries; the separate Object in second is the lock takeLast
     * uses.
     */
    public PluginHelper(androidx.lifecycle.Failures owner) {
        kind = 17;
        second = new Object();
        first = new ArrayDeque<>(3);
        third = owner;
    }

    /**
     * Holds the context and attribute array read by getDrawable and getFont; call recycle when
     * done.
     */
    public PluginHelper(Context context, TypedArray array) {
        kind = 5;
        first = context;
        second = array;
    }

    /**
     * The camera id and sensor orientation are loaded once here, before any size query.
     */
    public PluginHelper(CameraInfoSource cameraInfo, Size size) {
        kind = 13;
        first = cameraInfo;
        cameraInfo.loadCameraId();
        cameraInfo.loadSensorOrientation();
        Rational fullViewRatio;
        // A given size fixes the full-view ratio. Without one, the ratio comes from the JPEG size
        // picked by Collections.max with AreaComparator(false), and no JPEG sizes leave it null.
        // Example: 4032x3024 gives 4:3.
        if (size != null) {
            fullViewRatio = new Rational(size.getWidth(), size.getHeight());
        } else {
            List jpegSizes = cameraInfo.getSupportedResolutions(ImageFormat.JPEG);
            if (jpegSizes.isEmpty()) {
                fullViewRatio = null;
            } else {
                Size largest = (Size) Collections.max(jpegSizes, new AreaComparator(false));
                fullViewRatio = new Rational(largest.getWidth(), largest.getHeight());
            }
        }
        second = fullViewRatio;
        third = new LegacySizeSelector(cameraInfo, fullViewRatio);
    }

    /**
     * The active array rectangle is read once and reused as the unzoomed crop region.
     */
    public PluginHelper(CameraProperties properties) {
        kind = 12;
        first = properties;
        MetadataSource metadata = properties.metadata;
        CameraCharacteristics.Key<Rect> key = CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE;
        third = ((MetadataAdapter) metadata).get(key);
    }

    /**
     * Stores the camera read by linkOutputEdge and the processor.
     */
    public PluginHelper(CameraHandle camera, SurfaceProcessor processor) {
        kind = 21;
        second = camera;
        first = processor;
    }

    /**
     * Creates a kind 18 channel on "flutter/accessibility" with the standard codec, registers a
     * handler for it, and keeps FlutterJNI in second for the semantics dispatch methods.
     */
    public PluginHelper(DartMessenger messenger, FlutterJNI flutterJNI) {
        kind = 15;
        Holder handler = new Holder(2, this);
        PluginHelper channel = (PluginHelper) (first = new PluginHelper(messenger, "flutter/accessibility", StandardCodec.INSTANCE, 18));
        messenger.setMessageHandler("flutter/accessibility", new Adapter(28, channel, handler));
        second = flutterJNI;
    }

    /**
     * Responders are consulted in array order: the embedder responder first, then the key-channel
     * adapter. Both use the view's binary messenger.
     */
    public PluginHelper(ViewDelegate viewDelegate) {
        kind = 0;
        second = new HashSet<>();
        third = viewDelegate;
        EmbeddedView view = (EmbeddedView) viewDelegate;
        first = new KeyResponder[]{new EmbedderResponder(view.getBinaryMessenger()),
                new Adapter(new KeyChannel(view.getBinaryMessenger()))};
        new Holder(view.getBinaryMessenger()).value = this;
    }

    /**
     * Only kind is set; every slot starts null.
     */
    public PluginHelper(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * The sink reference starts null, so a cancel before any listen gets the "No active stream to
     * cancel" error.
     */
    public PluginHelper(EventChannelInfo channel, StreamHandler handler) {
        kind = 19;
        third = channel;
        second = new AtomicReference<>(null);
        first = handler;
    }

    /**
     * Stores the future, handler and callable that scheduleTask uses.
     */
    public PluginHelper(HandlerFuture future, Handler handler, Callable callable) {
        kind = 11;
        third = future;
        first = handler;
        second = callable;
    }

    /**
     * The WeakHashMap lets a destroyed activity's last layout be discarded instead of being held
     * by this map.
     */
    public PluginHelper(androidx.lifecycle.WindowLayoutTracker tracker) {
        kind = 9;
        first = tracker;
        second = new ReentrantLock();
        third = new WeakHashMap<>();
    }
}
