package app.table;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 The baseline registry of named Profiles.
 */
public final class ProfileRegistry {
    private final Profile d_defaultProfile;
    Map d_profiles;
    Set d_profileNames;
    
    /**
     * Builds the fallback profile with only a bend handler and path calculator. It is never put in
     * the profile map, so no name reaches it.
     */
    ProfileRegistry() {
        d_defaultProfile = new Profile("DEFAULT");
        d_defaultProfile.d_bendHandler = new DefaultBendHandler();
        d_defaultProfile.d_pathCalculator = new DefaultPathCalculator();
        
        d_profiles = new HashMap();
        // A live read-only view of the map's keys: added and removed profiles show through it, and
        // callers cannot change it.
        d_profileNames = Collections.unmodifiableSet(d_profiles.keySet());
    }
    
    /**
     Return a Map mapping the BendHandler and PathCalculator types to
     their default implementations.
     
     @return a Map mapping the BendHandler and PathCalculator types to
     their default implementations.
     */
    public Map defaultHandlers() {
        // New instances on each call, so each caller gets its own map and handlers to change
        // freely.
        Map result = new HashMap();
        
        result.put(BendHandler.class, new DefaultBendHandler());
        
        result.put(PathCalculator.class, new DefaultPathCalculator());
        
        return result;
    }
    
    /**
     Register a new profile based on the given set of sub-component implementations.
     
     @param profileName a String the name of the new profile being registered.
     @param handlers a Map mapping sub-component types to implementations of
     those components.
     @exception IllegalArgumentException if handlers holds no PathCalculator
     or no BendHandler.
     @see #defaultHandlers()
     */
    public void addProfile(String profileName, Map handlers) {
        // Keys of other types are ignored, and types left out stay null in the profile.
        Profile p = new Profile(profileName);
        
        p.d_viewportHandler = (ViewportHandler) handlers.get(ViewportHandler.class);
        
        p.d_layoutHandler = (LayoutHandler) handlers.get(LayoutHandler.class);
        
        p.d_edgeFinder = (EdgeFinder) handlers.get(EdgeFinder.class);
        
        p.d_nodeLocator = (NodeLocator) handlers.get(NodeLocator.class);
        
        p.d_labelHandler = (LabelHandler) handlers.get(LabelHandler.class);
        
        p.d_pathCalculator = (PathCalculator) handlers.get(PathCalculator.class);
        
        p.d_zoomHandler = (ZoomHandler) handlers.get(ZoomHandler.class);
        
        p.d_shapeIntersector = (ShapeIntersector) handlers.get(ShapeIntersector.class);
        
        p.d_edgeSerializer = (EdgeSerializer) handlers.get(EdgeSerializer.class);
        
        p.d_pathRenderer = (PathRenderer) handlers.get(PathRenderer.class);
        
        p.d_bendHandler = (BendHandler) handlers.get(BendHandler.class);
        
        p.d_hitTester = (HitTestHandler) handlers.get(HitTestHandler.class);
        
        p.d_sizer = (Sizer) handlers.get(Sizer.class);
        
        p.d_colorSource = (ColorSource) handlers.get(ColorSource.class);
        
        p.d_renderer = (Renderer) handlers.get(Renderer.class);
        
        p.d_pathPainter = (PathPainter) handlers.get(PathPainter.class);
        
        // Checked only after all fields are filled. A throw here leaves the registry unchanged.
        if (p.d_pathCalculator == null)
            throw new IllegalArgumentException("Need PathCalculator instance!");

        if (p.d_bendHandler == null)
            throw new IllegalArgumentException("Need BendHandler instance!");

        // Replaces any profile already registered under the same name.
        d_profiles.put(profileName, p);
    }
    
    /**
     Return the sub-component with the given type for the named Profile.
     
     @param name a String the name of a registered profile.
     @param type a Class indicating the API element of interest.
     @return the sub-component with the given type for the named Profile,
     or null if there is no such profile or type.
     */
    public Object getHandler(String name, Class type) {
        Profile p = (Profile) d_profiles.get(name);
        
        if (p == null)
            return null;
        
        // Types match by identity, so a subclass or subinterface key falls through to null.
        if (type == ViewportHandler.class)
            return p.d_viewportHandler;
        
        if (type == LayoutHandler.class)
            return p.d_layoutHandler;
        
        if (type == EdgeFinder.class)
            return p.d_edgeFinder;
        
        if (type == NodeLocator.class)
            return p.d_nodeLocator;
        
        if (type == LabelHandler.class)
            return p.d_labelHandler;
        
        if (type == PathCalculator.class)
            return p.d_pathCalculator;
        
        if (type == ZoomHandler.class)
            return p.d_zoomHandler;
        
        if (type == ShapeIntersector.class)
            return p.d_shapeIntersector;
        
        if (type == EdgeSerializer.class)
            return p.d_edgeSerializer;
        
        if (type == PathRenderer.class)
            return p.d_pathRenderer;
        
        if (type == BendHandler.class)
            return p.d_bendHandler;
        
        if (type == HitTestHandler.class)
            return p.d_hitTester;
        
        if (type == Sizer.class)
            return p.d_sizer;
        
        if (type == ColorSource.class)
            return p.d_colorSource;
        
        if (type == Renderer.class)
            return p.d_renderer;
        
        if (type == PathPainter.class)
            return p.d_pathPainter;
        
        return null;
    }
    
    /**
     * Package-private: outside code cannot reach the default profile.
     */
    Profile getDefaultProfile() {
        return d_defaultProfile;
    }
    
    /**
     Activate the named Profile on the given target and refresh it.
     @param target a ProfileHost.
     @param name a String the name of a registered profile to activate.
     @exception IllegalArgumentException if name is not the name of any known
     profile.
     */
    public void activateProfile(ProfileHost target, String name) {
        Profile p = (Profile) d_profiles.get(name);
        
        if (p == null)
            throw new IllegalArgumentException();
        
        // Identity check: activating the host's current profile does nothing and does not refresh.
        if (ProfileHost.profileOf(target) != p) {
            ProfileHost.setProfile(target, p);
            
            // Colours are applied before the refresh, and only if the profile has a colour source.
            if (ProfileHost.profileOf(target).d_colorSource != null)
                ProfileHost.profileOf(target).d_colorSource.apply(target);
            
            target.refresh();
        }
    }
    
    /**
     Return a Set of String instances, giving the names of all currently
     registered Profiles.
     @return a Set of String instances, giving the names of all currently
     registered Profiles.
     */ 
    public Set getProfileNames() {
        return d_profileNames;
    }
    
    /**
     Remove the named Profile from the registry.
     @param name a String the name of the Profile to remove.
     */
    public void removeProfile(String name) {
        // Removing a name that is not registered does nothing.
        d_profiles.remove(name);
    }

}
