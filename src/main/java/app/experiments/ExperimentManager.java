/*
 * Keeps the analytics conditional user properties for one origin in line with a supplied list of
 * experiments. updateExperiments first parses every map into an Experiment. syncExperiments then
 * clears properties whose name matches no supplied experiment ID and passes the rest to
 * applyExperiments. applyExperiments adds each new property and, once the per-origin limit is
 * reached, first clears the oldest existing ones. An empty list clears everything. Every call goes
 * through the injected connector provider, and the limit is read once and cached.
 */
package app.experiments;

import android.content.Context;

import com.google.firebase.abt.AbtException;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.inject.Provider;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExperimentManager {

    /**
     * Null until getMaxProperties first runs; after that it holds the cached per-origin limit.
     */
    private Integer maxProperties;
    private final String origin;
    private final Provider<AnalyticsConnector> analyticsProvider;

    public ExperimentManager(Context ctx, Provider<AnalyticsConnector> provider, String
            originAnalyticsEvents) {
        analyticsProvider = provider;
        origin = originAnalyticsEvents;
        maxProperties = null;
    }

    private void addConditionalProperty(AnalyticsConnector.ConditionalUserProperty conditional) {
        analyticsProvider.get().setConditionalUserProperty(conditional);
    }

    /**
     * Works on a queue of the properties currently set, with the oldest at the front in the order
     * the connector returns them. Example with a limit of 3 and properties a, b, c: for a new
     * experiment x the loop clears a and adds x, so the queue becomes b, c, x. A second new
     * experiment y then clears b. New properties join the back, so they are evicted only after
     * every older one.
     */
    private void applyExperiments(List<Experiment> experiment) {
        final Deque<AnalyticsConnector.ConditionalUserProperty> activeProperties = new
                ArrayDeque<>(getConditionalProperties());
        final int defaultLimit = getMaxProperties();
        for (Experiment e : experiment) {
            while (activeProperties.size() >= defaultLimit) {
                clearProperty(activeProperties.pollFirst().name);
            }
            AnalyticsConnector.ConditionalUserProperty property = e.toConditionalProperty(origin);
            addConditionalProperty(property);
            activeProperties.offer(property);
        }
    }

    /**
     * Parsing finishes before any analytics call is made, so if one map makes Experiment.fromMap
     * throw AbtException, the whole update aborts with nothing cleared or set.
     */
    private static List<Experiment> parseExperiments(List<Map<String, String>> experiments) throws
            AbtException {

        List<Experiment> parsedExperiments = new ArrayList<>();
        for (Map<String, String> map : experiments) {
            parsedExperiments.add(Experiment.fromMap(map));
        }


        return parsedExperiments;
    }

    private List<AnalyticsConnector.ConditionalUserProperty> getConditionalProperties() {
        return analyticsProvider.get().getConditionalUserProperties(origin, "");
    }

    /**
     * Returns, in input order, the experiments whose ID is not among the names of the properties
     * already set. Duplicate experiments in the input are both kept.
     */
    private ArrayList<Experiment> filterNewExperiments(List<Experiment> experiments, Set<String>
            active) {
        ArrayList<Experiment> missing = new ArrayList<>();
        for (Experiment experiment : experiments) {
            if (!active.contains(experiment.getExperimentId())) {
                missing.add(experiment);
            }
        }

        return missing;
    }

    /**
     * A property counts as stale when its name is not one of the supplied experiment IDs.
     */
    private ArrayList<AnalyticsConnector.ConditionalUserProperty> filterStaleProperties(List<AnalyticsConnector.ConditionalUserProperty> activeProperties, Set<String> activeEids) {
        ArrayList<AnalyticsConnector.ConditionalUserProperty> staleProperties = new ArrayList<>();
        for (AnalyticsConnector.ConditionalUserProperty property : activeProperties) {
            if (!activeEids.contains(property.name)) {
                staleProperties.add(property);
            }
        }

        return staleProperties;
    }


    /**
     * Queried lazily, so the connector is asked for the limit once per instance, the first time
     * applyExperiments runs.
     */
    private int getMaxProperties() {
        if (maxProperties == null) {
            maxProperties = analyticsProvider.get().getMaxUserProperties(origin);
        }
        return maxProperties;
    }

    private void clearProperty(String conditionalID) {
        analyticsProvider.get().clearConditionalUserProperty(conditionalID, null, null);
    }

    private void clearProperties(Collection<AnalyticsConnector.ConditionalUserProperty> properties) {
        for (AnalyticsConnector.ConditionalUserProperty property : properties) {
            clearProperty(property.name);
        }
    }

    /**
     * Stale properties are cleared before new ones are applied, so their slots are released before
     * any new property is added. The names of already set properties are collected before that
     * clearing. This does not change the result, because a cleared property never matches a
     * supplied ID.
     */
    private void syncExperiments(List<Experiment> experiments) throws AbtException {
        if (experiments.isEmpty()) {
            clearAllExperiments();
            return;
        }

        Set<String> activeEids = new HashSet<>();
        for (Experiment experiment : experiments) {
            activeEids.add(experiment.getExperimentId());
        }

        List<AnalyticsConnector.ConditionalUserProperty> activeProperties =
                getConditionalProperties();

        Set<String> activePropertyIds = new HashSet<>();

        for (AnalyticsConnector.ConditionalUserProperty property : activeProperties) {
            activePropertyIds.add(property.name);
        }

        // Deactivate properties with experiment IDs not in the supplied list.
        clearProperties(filterStaleProperties(activeProperties, activeEids));

        // Activate supplied experiments that are not already active.
        applyExperiments(filterNewExperiments(experiments, activePropertyIds));
    }

    /**
     * Checks that the Analytics SDK is available when the app tries to perform experiment
     * operations.
     */
    private void checkAnalyticsAvailable() throws AbtException {
        // Both public methods run this first, so a missing connector is reported as AbtException
        // instead of failing inside the first analytics call.
        if (analyticsProvider.get() == null) {
            throw new AbtException(
                    "The Analytics SDK is not available. Please check that the Analytics "
                            + "SDK is included in your app dependencies.");
        }
    }

    /**
     * Deactivates all the experiments for the app.
     */
    public void clearAllExperiments() throws AbtException {
        checkAnalyticsAvailable();
        clearProperties(getConditionalProperties());
    }

    /**
     * Keeps all existent experiments that are included in replacementExperiments, deactivates any
     * experiments not contained within it, and adds new experiments.
     */
    public void updateExperiments(List<Map<String, String>> replacementExperiments) throws
            AbtException {
        // Availability is checked before the argument, so a null list with no analytics connector
        // yields AbtException rather than IllegalArgumentException.
        checkAnalyticsAvailable();

        if (replacementExperiments == null) {
            throw new IllegalArgumentException("The replacementExperiments list is null.");
        }

        // An empty list still reaches syncExperiments, which then clears every property of this
        // origin.
        List<Experiment> experiments = parseExperiments(replacementExperiments);

        syncExperiments(experiments);
    }

}
