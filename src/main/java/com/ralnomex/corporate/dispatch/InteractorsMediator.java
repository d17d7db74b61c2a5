/*
 * Creates command objects by reflection, gives each the repository its holder type calls for,
 * registers it as active and starts it, and acts as the listener that every created command
 * reports back to. createActorWithParams checks that all seven repositories are set. It then picks
 * a constructor by the first holder interface the class matches, sets params and key, registers
 * the command and executes it. Success and error callbacks are handed to a cached thread pool
 * instead of running on the reporting thread. Listener and active-actor sets share one lock on
 * listenersByClass, and while a deferral flag is set, changes are queued for later.
 */
package com.ralnomex.corporate.dispatch;

import com.draderen.library.util.Logger;
import com.ralnomex.corporate.app.domain.actor.ActorListener;
import com.ralnomex.corporate.app.domain.repository.CartRepository;
import com.ralnomex.corporate.app.domain.repository.CheckoutRepository;
import com.ralnomex.corporate.app.domain.repository.CountriesSource;
import com.ralnomex.corporate.app.domain.repository.HomeTileRepository;
import com.ralnomex.corporate.app.domain.repository.ItemRepository;
import com.ralnomex.corporate.app.domain.repository.ProfileRepository;
import com.ralnomex.corporate.app.domain.repository.ShopRepository;
import com.ralnomex.corporate.request.core.BaseResult;
import com.ralnomex.corporate.request.core.Command;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.wrap.ContentHolder;
import com.ralnomex.corporate.request.wrap.CursorHolder;
import com.ralnomex.corporate.request.wrap.EntityHolder;
import com.ralnomex.corporate.request.wrap.ItemHolder;
import com.ralnomex.corporate.request.wrap.ListHolder;
import com.ralnomex.corporate.request.wrap.RecordHolder;
import com.ralnomex.corporate.request.wrap.ValueHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InteractorsMediator implements ActorListener {

  /**
   * Repositories injected through the setters below; each one becomes the single constructor
   * argument of the actor classes whose holder type maps to it, and all must be non-null before
   * any actor is created.
   */
  protected HomeTileRepository homeTileRepository;
  protected ItemRepository itemRepository;
  protected CountriesSource countryRepository;
  protected ShopRepository shopRepository;
  protected ProfileRepository profileRepository;
  protected CartRepository cartRepository;
  protected CheckoutRepository checkoutRepository;

  /**
   * Cached pool: threads are made on demand and reused, so callbacks run on pool threads rather
   * than on the reporting thread, and two callbacks may run at the same time in any order.
   */
  private ExecutorService executorService = Executors.newCachedThreadPool();

  //Listeners

  final Map<Class, Set<ActorListener>> listenersByClass = new HashMap<Class, Set<ActorListener>>();
  /**
   * Queued additions and removals used while deferringListeners is true; flushDeferredListeners
   * applies both and clears them.
   */
  private final Map<Class, Set<ActorListener>> deferredAddListeners = new HashMap<Class, Set<ActorListener>>();
  private final Map<Class, Set<ActorListener>> deferredRemoveListeners = new HashMap<Class, Set<ActorListener>>();

  //Actores activos

  private final Set<Command> activeActors = new HashSet<Command>();
  /**
   * Queued instead of changing activeActors while deferringActors is true.
   */
  private final Set<Command> deferredActorsToAdd = new HashSet<Command>();
  private final Set<Command> deferredActorsToRemove = new HashSet<Command>();

  // States: while set, changes go to the deferred collections

  boolean deferringListeners = false;
  private boolean deferringActors = false;


  private void execute(Runnable r) {
    executorService.execute(r);
  }

  @Override
  public void onActorSuccess(Command actor, Params params, BaseResult result) {
    // Wraps the actor, its params and the result into a task for the pool; the caller returns
    // without waiting for delivery.
    execute(new InteractorsMediator$1(this, actor, params, result));
  }

  @Override
  public void onActorError(Command actor, Params params, Exception error) {
    // Same hand-off as onActorSuccess, carrying the exception instead of a result.
    execute(new InteractorsMediator$2(this, actor, params, error));
  }

  //general setters

  public void setHomeTileRepository(HomeTileRepository repository) {
    homeTileRepository = repository;
  }

  public void setItemRepository(ItemRepository repository) {
    itemRepository = repository;
  }

  public void setCountryRepository(CountriesSource repository) {
    countryRepository = repository;
  }

  public void setShopRepository(ShopRepository repository) {
    this.shopRepository = repository;
  }

  public void setProfileRepository(ProfileRepository repository) {
    this.profileRepository = repository;
  }

  public void setCartRepository(CartRepository repository) {
    this.cartRepository = repository;
  }

  public void setCheckoutRepository(CheckoutRepository repository) {
    this.checkoutRepository = repository;
  }

  /**
   * Runs before every actor creation, so even an actor that needs no repository fails unless all
   * seven are set. Checks run in order and only the first missing one is reported; with both the
   * item and home-tile repositories unset, the combined message is thrown.
   */
  private void checkRepositories() {
    if(null == itemRepository && null == homeTileRepository)
      throw new IllegalStateException(
          "ItemRepository and HomeTileRepository are not set. You must set it before executing actors");
    if(null == itemRepository)
      throw new IllegalStateException(
          "ItemRepository is not set. You must set it before executing actors");
    if(null == countryRepository)
      throw new IllegalStateException(
              "CountryRepository is not set. You must set it before executing actors");
    if(null == homeTileRepository)
      throw new IllegalStateException(
          "HomeTileRepository is not set. You must set it before executing actors");
    if(null == shopRepository)
      throw new IllegalStateException(
          "ShopRepository is not set. You must set it before executing actors");
    if(null == profileRepository)
      throw new IllegalStateException(
          "ProfileRepository is not set. You must set it before executing actors");
    if(null == cartRepository)
      throw new IllegalStateException(
          "CartRepository is not set. You must set it before executing actors");
    if(null == checkoutRepository)
      throw new IllegalStateException(
          "CheckoutRepository is not set. You must set it before executing actors");
  }

  /**
   * Same as createActorWithParams with null params, so the actor receives null in both setParams
   * and execute.
   */
  public Command createActor(Class actionOfClass, String key) {
    return InteractorsMediator.this.createActorWithParams(actionOfClass, key, null);
  }

  public Command createActorWithParams(Class actionOfClass, String key, Params params) {
    // Repositories are checked before the null-class test, so a null class with any repository
    // missing yields IllegalStateException rather than IllegalArgumentException.
    checkRepositories();
    Command command = null;
    if(actionOfClass == null) {
      throw new IllegalArgumentException("actionOfClass can't be null");
    }
    // The first matching holder type decides the constructor: a class implementing both
    // RecordHolder and ItemHolder is built with ItemRepository, not ShopRepository. getConstructor
    // finds only public constructors whose parameter type matches exactly, so a holder class needs
    // a public constructor taking that repository interface. The plain Command branch comes last
    // and needs a public no-argument constructor.
    if(ListHolder.class.isAssignableFrom(actionOfClass)) {
      command = instantiateWithHomeTileRepository(actionOfClass);
    } else if(RecordHolder.class.isAssignableFrom(actionOfClass)) {
      command = instantiateWithItemRepository(actionOfClass);
    } else if(CursorHolder.class.isAssignableFrom(actionOfClass)) {
      command = instantiateWithCountryRepository(actionOfClass);
    } else if(ItemHolder.class.isAssignableFrom(actionOfClass)) {
      command = instantiateWithShopRepository(actionOfClass);
    } else if(ValueHolder.class.isAssignableFrom(actionOfClass)) {
      command = instantiateWithProfileRepository(actionOfClass);
    } else if(ContentHolder.class.isAssignableFrom(actionOfClass)) {
      command = instantiateWithCartRepository(actionOfClass);
    } else if(EntityHolder.class.isAssignableFrom(actionOfClass)) {
      command = instantiateWithCheckoutRepository(actionOfClass);
    } else if(Command.class.isAssignableFrom(actionOfClass)) {
      command = instantiateActor(actionOfClass);
    }
    // Null here means the class is neither a holder type nor a Command, or could not be created.
    if(command == null)
      throw new IllegalArgumentException(
          "Actor of class " + actionOfClass.getName() + " not configured to be run by InteractorsMediator");
    // Params are stored and then passed again to execute; the key set by the instantiate helpers
    // is null and is replaced only when a non-null key is given.
    command.setParams(params);
    if(null != key)
      command.setKey(key);
    // Registered before execute, so the actor is already in activeActors, or queued, if it reports
    // back and unregisterActor runs before execute returns.
    registerActor(command);
    command.execute(params);
    return command;
  }

  //listener registration

  public void addListener(ActorListener listener, Class actorClass) {
    // Live and deferred maps change under this one lock, so a flush cannot interleave with a
    // registration.
    synchronized (listenersByClass) {
      if(deferringListeners) {
        addListenerToMap(listener, deferredAddListeners, actorClass);
      } else {
        addListenerToMap(listener, listenersByClass, actorClass);
      }
    }
  }

  public void removeListener(ActorListener listener, Class actorClass) {
    synchronized (listenersByClass) {
      if(deferringListeners) {
        // While deferring, a removal is recorded by adding the listener to
        // deferredRemoveListeners; the live map is left alone until the flush.
        addListenerToMap(listener, deferredRemoveListeners, actorClass);
      } else {
        removeListenerFromMap(listener, listenersByClass, actorClass);
      }
    }
  }

  // PRIVATES //

  private Command instantiateActor(Class actionOfClass) {
    try {
      // Any failure, including a missing constructor or one that throws, is logged and turned into
      // null, which createActorWithParams reports as not configured.
      Command command = (Command) actionOfClass.getConstructor().newInstance();
      // Each new command starts with a null key and this mediator as its listener, so its outcomes
      // arrive through onActorSuccess and onActorError.
      command.setKey((String) null);
      command.setListener(this);
      return command;
    } catch(Exception e) {
      Logger.error("Unable to create an instance of " + actionOfClass.getName(), e);
    }
    return null;
  }

  private Command instantiateWithItemRepository(Class actionOfClass) {
    try {
      // Same pattern as instantiateActor, but it looks up a public constructor taking exactly
      // ItemRepository; the helpers below differ only in the parameter type and the field passed.
      Command command = (Command) actionOfClass.getConstructor(ItemRepository.class)
          .newInstance(itemRepository);
      command.setKey((String) null);
      command.setListener(this);
      return command;
    } catch(Exception e) {
      Logger.error("Unable to create an instance of " + actionOfClass.getName(), e);
    }
    return null;
  }

  private Command instantiateWithHomeTileRepository(Class actionOfClass) {
    try {
      Command command = (Command) actionOfClass.getConstructor(HomeTileRepository.class)
          .newInstance(homeTileRepository);
      command.setKey((String) null);
      command.setListener(this);
      return command;
    } catch(Exception e) {
      Logger.error("Unable to create an instance of " + actionOfClass.getName(), e);
    }
    return null;
  }

  private Command instantiateWithCountryRepository(Class actionOfClass) {
    try {
      Command command = (Command) actionOfClass.getConstructor(CountriesSource.class)
              .newInstance(countryRepository);
      command.setKey((String) null);
      command.setListener(this);
      return command;
    } catch(Exception e) {
      Logger.error("Unable to create an instance of " + actionOfClass.getName(), e);
    }
    return null;
  }

  private Command instantiateWithShopRepository(Class actionOfClass) {
    try {
      Command command = (Command) actionOfClass.getConstructor(ShopRepository.class)
          .newInstance(shopRepository);
      command.setKey((String) null);
      command.setListener(this);
      return command;
    } catch(Exception e) {
      Logger.error("Unable to create an instance of " + actionOfClass.getName(), e);
    }
    return null;
  }

  private Command instantiateWithProfileRepository(Class actionOfClass) {
    try {
      Command command = (Command) actionOfClass.getConstructor(ProfileRepository.class)
          .newInstance(profileRepository);
      command.setKey((String) null);
      command.setListener(this);
      return command;
    } catch(Exception e) {
      Logger.error("Unable to create an instance of " + actionOfClass.getName(), e);
    }
    return null;
  }

  private Command instantiateWithCartRepository(Class actionOfClass) {
    try {
      Command command = (Command) actionOfClass.getConstructor(CartRepository.class)
          .newInstance(cartRepository);
      command.setKey((String) null);
      command.setListener(this);
      return command;
    } catch(Exception e) {
      Logger.error("Unable to create an instance of " + actionOfClass.getName(), e);
    }
    return null;
  }

  private Command instantiateWithCheckoutRepository(Class actionOfClass) {
    try {
      Command command = (Command) actionOfClass.getConstructor(CheckoutRepository.class)
          .newInstance(checkoutRepository);
      command.setKey((String) null);
      command.setListener(this);
      return command;
    } catch(Exception e) {
      Logger.error("Unable to create an instance of " + actionOfClass.getName(), e);
    }
    return null;
  }

  /**
   * Package-private, so code in the same package can drop a finished command; while
   * deferringActors is set, the removal is queued instead.
   */
  void unregisterActor(Command actor) {
    synchronized (listenersByClass) {
      if(deferringActors) {
        deferredActorsToRemove.add(actor);
      } else {
        activeActors.remove(actor);
      }
    }
  }

  private void registerActor(Command actor) {
    synchronized (listenersByClass) {
      if(deferringActors) {
        deferredActorsToAdd.add(actor);
      } else {
        activeActors.add(actor);
      }
    }
  }

  /**
   * Additions are applied before removals, so a listener both added and removed for the same class
   * during deferral ends up absent. For example, adding L and then removing L for class A leaves L
   * out of A's set. Both queues are then cleared, so a second flush changes nothing.
   */
  final void flushDeferredListeners() {
    synchronized (listenersByClass) {
      for(Class clazz : deferredAddListeners.keySet()) {
        for(ActorListener listener : deferredAddListeners.get(clazz)) {
          addListenerToMap(listener, listenersByClass, clazz);
        }
      }
      for(Class clazz : deferredRemoveListeners.keySet()) {
        for(ActorListener listener : deferredRemoveListeners.get(clazz)) {
          removeListenerFromMap(listener, listenersByClass, clazz);
        }
      }
      deferredAddListeners.clear();
      deferredRemoveListeners.clear();
    }
  }

  /**
   * Creates the set for a class on first use; a listener already present is not added again, so a
   * listener added twice needs only one removal.
   */
  private void addListenerToMap(ActorListener listener, Map<Class, Set<ActorListener>> map,
      Class actionOfClass) {
    Set<ActorListener> listenerSet = map.get(actionOfClass);
    if(null == listenerSet) {
      listenerSet = new HashSet<ActorListener>();
      map.put(actionOfClass, listenerSet);
    }
    if(!listenerSet.contains(listener)) {
      listenerSet.add(listener);
    }
  }

  private void removeListenerFromMap(ActorListener listener, Map<Class, Set<ActorListener>> map,
      Class actionOfClass) {
    Set<ActorListener> listenerSet = map.get(actionOfClass);
    if(null == listenerSet) {
      listenerSet = new HashSet<ActorListener>();
      map.put(actionOfClass, listenerSet);
    }
    listenerSet.remove(listener);
  }
}
